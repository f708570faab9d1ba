/*
 * Loads icons into ImageViews, from an in-memory bitmap cache when possible and otherwise through
 * an IconLoadTask run on a shared executor. A path starting with http: or https: is downloaded.
 * Any other path is treated as a package name and resolved through PackageManager, and both
 * results are cut to a square of the application_icon_dimen size. While a task runs, the view
 * shows the loading bitmap in a RecycleBitmapDrawable that carries the task, so later requests for
 * the same view can find it and either keep it or cancel it. Pause and cancel flags are shared
 * state, with pauseLock guarding the pause flag; release pauses and clears the cache.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.R;
import com.dranelio.util2.BitmapMemoryCache;
import com.dranelio.util2.CacheConfig;
import com.dranelio.util2.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class AppsIconLoader {

	BitmapMemoryCache bitmapCache;
	private int thumbWidth = 96;
	private int thumbHeight = 96;
	private boolean fadeIn = false;
	boolean cancelAll = false;
	/**
	 * One executor is shared by every task this loader starts.
	 */
	private Executor executor = ImageThreadFactory.newPool(4);
	protected boolean paused = false;
	final Object pauseLock = new Object();	
	private final Context context;
	private Bitmap loadingBitmap;
	PackageManager packageManager;


	public AppsIconLoader(Context context, int defaultRes) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		initCache(context);
		loadingBitmap = BitmapFactory.decodeResource(this.context.getResources(), defaultRes);
	}

	private void initCache(Context context) {
		// Passes 0.1f to CacheConfig as the memory cache size fraction.
		final float cachePercent = 0.1f;
		createCache(context, cachePercent);
	}
	private void createCache(Context context, float percent) {

		CacheConfig config = new CacheConfig(context);
		config.setMemCacheSizePercent(percent);
		bitmapCache = new BitmapMemoryCache(config);
	}

	void setImageWithFade(ImageView imageView, Bitmap bitmap) {
		// With fadeIn, the image fades in over 200 ms from a transparent layer. The loading bitmap
		// is set as the background and shows underneath until the transition completes.
		if (fadeIn) {
			final TransitionDrawable td =
					new TransitionDrawable(new Drawable[] {
							new ColorDrawable(0),
							new BitmapDrawable(context.getResources(), bitmap) });
			// Set background to loading bitmap

			imageView.setBackgroundDrawable(
					new BitmapDrawable(context.getResources(), loadingBitmap));

			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns false only when the view already has a task for the same path, so no duplicate is
	 * started. A task for another path, or one with a null path, is cancelled, and a view with no
	 * task returns true. Example: a view loading "a" that is asked for "b" cancels the "a" task
	 * and returns true.
	 */
	public static boolean cancelPotentialWork(Object path, ImageView imageView) {
		final IconLoadTask loadTask = getLoadTask(imageView);

		if (loadTask != null) {
			final String bitmapPath = loadTask.path;
			if ((bitmapPath == null) || (!bitmapPath.equals(path))) {
				loadTask.cancel(true);
				Logger.info("AppsIconLoader", "cancelPotentialWork - cancelled work for " + path);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * A task is found only while the view's drawable is the RecycleBitmapDrawable placeholder set
	 * by displayIcon. Once a real bitmap replaces it, the view has no task.
	 */
	static IconLoadTask getLoadTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof RecycleBitmapDrawable) {
				final RecycleBitmapDrawable recycleBitmapDrawable = (RecycleBitmapDrawable)drawable;
				return recycleBitmapDrawable.getTask();
			}
		}
		return null;
	}

	private boolean loadFromCache(ImageView imageView, String url) {
		boolean success = false;
		Bitmap bitmap = bitmapCache.getBitmap(url);
		// A recycled cached bitmap counts as a miss, so a fresh load is started instead of drawing
		// a dead bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			success = true;
		}
		return success;
	}

	final Bitmap loadBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		if (path.startsWith("http:") || path.startsWith("https:")) {

			return downloadBitmap(path);
		}
		else {
			return loadAppIcon(path);
		}

	}

	private void recycleLoadingBitmap() {
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
		}
	}

	public Bitmap loadAppIcon(String packageName) {		
		try {
			// An icon that is not a BitmapDrawable throws ClassCastException here. The catch below
			// turns that into null, as it does for an unknown package.
			BitmapDrawable bitmapDrawable =(BitmapDrawable)packageManager.getApplicationIcon(packageName);
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap == null || bitmap.isRecycled()){
				return null;
			}
			int dimensionPixelSize = context.getResources().getDimensionPixelOffset(R.dimen.application_icon_dimen);
			// Option 0 leaves the source bitmap untouched because it belongs to the icon drawable.
			// The result is a center-cropped square of the dimension resource size.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, dimensionPixelSize, dimensionPixelSize, 0);
			return bitmap;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError e) {
			Logger.error("out_memo", "------------" + packageName);			
			System.gc();
		}
		return null;
	}


	/**
	 * Sets the cancel and pause flags first, then empties the cache and recycles the loading
	 * bitmap.
	 */
	public void release() {
		pauseLoading();		
		clearCache();
	}

	public void displayIcon(ImageView imageView, String url) {

		// A cache hit is drawn at once, with no task or placeholder.
		if (bitmapCache != null && loadFromCache(imageView, url)) {
			return;
		}

		if (cancelPotentialWork(url, imageView)) {
			Logger.info("AppsIconLoader", "---cancelPotentialWork is true-----");
			final IconLoadTask task = new IconLoadTask(this, imageView, url);
			// The placeholder is set on the view before the task starts, so cancelPotentialWork
			// can find this task for as long as it runs.
			final RecycleBitmapDrawable drawable = new RecycleBitmapDrawable(context.getResources(), loadingBitmap, task);
			imageView.setImageDrawable(drawable);
			task.executeOn(executor);
		}
	}

	public void setCancelAll(boolean cancelAll) {
		this.cancelAll = cancelAll;
	}

	public Bitmap downloadBitmap(String url) {
		InputStream myInputStream = null;
		HttpURLConnection conn = null;
		Bitmap tmp = null;
		try {
			URL myUrl = new URL(url);
			if (myUrl != null) {
				conn = (HttpURLConnection) myUrl
						.openConnection();
				// The connect timeout is 3000 ms. Any exception below is swallowed and leaves the
				// result null.
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				int mLoadResult = conn.getResponseCode();
				if (mLoadResult == HttpURLConnection.HTTP_OK) {
					myInputStream = conn.getInputStream();
					tmp = BitmapFactory.decodeStream(myInputStream);
				} else {
					// On a response other than 200, the error stream is closed and no bitmap is
					// decoded.
					InputStream errorStream = conn.getErrorStream();
					if (errorStream != null) {
						errorStream.close();
					}
				}
			}
		} catch (Exception e) {

		} finally {
			// Runs on both success and failure, releasing the connection and the input stream.
			if (conn != null) {
				conn.disconnect();
			}
			if (myInputStream != null) {
				try {
					myInputStream.close();
				} catch (IOException e1) {

				}
			}
		}
		int dimensionPixelSize = context.getResources().getDimensionPixelOffset(R.dimen.application_icon_dimen);
		// OPTIONS_RECYCLE_INPUT frees the full-size decoded bitmap once the square thumbnail has
		// been made.
		tmp = ThumbnailUtils.extractThumbnail(tmp, dimensionPixelSize, dimensionPixelSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return tmp;
	}


	public void clearCache(){
		recycleLoadingBitmap();
		bitmapCache.clear();	
	}

	/**
	 * Threads waiting on pauseLock are woken only when loading resumes. Pausing just sets the flag
	 * under the same lock.
	 */
	public void setPaused(boolean pause) {
		synchronized (pauseLock) {
			paused = pause;
			Logger.info("AppsIconLoader", "image load pause " + pause);
			if (!paused) {
				pauseLock.notifyAll();
			}
		}
	}

	public void pauseLoading() {		
		setCancelAll(true);
		setPaused(true);
	}


	public void resumeLoading() {		
		setCancelAll(false);
		setPaused(false);
	}
}
