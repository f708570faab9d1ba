/*
 * Asynchronous task that decodes one photo from a file path and shows it in a weakly held
 * ImageView. In the background it waits on the loader's pauseLock while the loader is paused. It
 * then decodes through processBitmap, unless it was cancelled, the loader is exiting early or the
 * view now belongs to another task, and caches the bitmap under the path. On completion it hands
 * the bitmap to showBitmap; when loader.mode is 1 it also sets the scale type and shows a centered
 * default image for a null result.
 */
package com.dranelio.messenger.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dranelio.R;
import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.util2.Logger;

import java.lang.ref.WeakReference;

/**
 * 图片加载任务
 * 
 */
class PhotoOnSdcardTask extends ImageThreadFactory
{
	final PhotoOnSdcardLoader loader;

	private final WeakReference viewRef;

	String path;


	public PhotoOnSdcardTask(PhotoOnSdcardLoader photoOnSdcardLoader,
			ImageView imageView, String path)
	{
		loader = photoOnSdcardLoader;
		viewRef = new WeakReference(imageView);
		this.path = path;
	}


	@Override
	protected Object doInBackground(Object[] params)
	{
		return decodeInBackground(params);
	}


	/**
	 * The view counts only while the loader still maps it to this task, so a recycled view bound
	 * to another task gives null and the result is not shown.
	 */
	private ImageView getTargetView()
	{
		ImageView v = (ImageView) viewRef.get();
		PhotoOnSdcardTask task = PhotoOnSdcardLoader.getTask(v);
		return this != task ? null : v;
	}


	@Override
	protected void onPostExecute(Object result)
	{
		onBitmapResult((Bitmap) result);

	}


	protected void onBitmapResult(Bitmap bitmap)
	{
		// A cancelled task or a loader exiting early discards the result as if decoding had
		// failed.
		if (isCancelled() || loader.exitTasksEarly)
		{
			bitmap = null;
		}

		ImageView v = getTargetView();
		if (null != bitmap && null != v)
		{
			if (loader.mode == 1)
			{
				v.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			loader.showBitmap(v, bitmap);
		}
		// In any mode other than 1 a null result leaves the view untouched.
		if (null == bitmap && null != v && loader.mode == 1)
		{
			v.setScaleType(ImageView.ScaleType.CENTER);
			v.setImageResource(R.drawable.default_image);
		}
	}


	/**
	 * 任务取消时唤醒等待暂停锁的线程
	 * 
	 * @param bitmap
	 */
	protected void onCancelled(Bitmap bitmap)
	{
		super.onCancelled(bitmap);
		synchronized (loader.pauseLock)
		{
			loader.pauseLock.notifyAll();
		}
	}


	@Override
	protected void onCancelled(Object result)
	{
		onCancelled((Bitmap) result);
	}


	protected Bitmap decodeInBackground(Object[] params)
	{
		String cacheKey = String.valueOf(path);
		Bitmap bitmap = null;

		Logger.info("PhotoOnSdcardLoader", "---bitmap worker task is doInBackground");
		synchronized (loader.pauseLock)
		{
			// Re-checks in a loop so a wakeup while still paused waits again; onCancelled calls
			// notifyAll, which lets a cancelled task leave the wait. Interrupts are swallowed.
			while (loader.paused && !isCancelled())
			{
				try
				{
					loader.pauseLock.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		if (null == bitmap && !isCancelled() && getTargetView() != null
				&& !loader.exitTasksEarly)
		{
			bitmap = loader.processBitmap(path);
		}

		// Only non-null results reach the cache, and only if the loader has one.
		if (bitmap != null && loader.imageCache != null)
		{
			loader.imageCache.putBitmap(cacheKey, bitmap);
		}

		Logger.info("PhotoOnSdcardLoader", "--------bitmap-----" + bitmap);
		return bitmap;
	}
}
