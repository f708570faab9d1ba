/*
 * Shows thumbnails for file-history rows. loadImage first tries the in-memory bitmap cache, then a
 * placeholder chosen by file type, and only for APK, image and video files starts a
 * HistoryIconTask on a shared executor to decode a real bitmap. The task is tied to its ImageView
 * through a HistoryIconDrawable, which lets cancelPotentialWork find and cancel an older load for
 * a different path. Decoding goes by MIME type to reflection-based APK icon reading, sampled and
 * EXIF-rotated image cropping, or video frame extraction, all sized by thumbWidth and thumbHeight.
 * handleLowMemory sets the shared paused and exitTasksEarly flags before it recycles the shared
 * icon bitmaps and clears the cache.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dranelio.R;
import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.util2.BitmapMemoryCache;
import com.dranelio.util2.CacheConfig;
import com.dranelio.util2.FileTypes;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class HistoryIconAndAvatarLoader {

	/**
	 * Memory cache keyed by file path, looked up by loadFromCache and emptied by clearCaches.
	 */
	BitmapMemoryCache imageCache;
	/**
	 * Placeholder handed to the next HistoryIconDrawable and to the fade-in background. It holds
	 * the type icon chosen by the latest APK, image or video cache miss, and is null before the
	 * first one.
	 */
	private Bitmap placeholderBitmap;
	/**
	 * These three icon bitmaps are decoded from resources on first need and reused as placeholders
	 * for later files of the same type, until recycleBitmaps recycles them.
	 */
	private Bitmap apkIconBitmap;
	private Bitmap videoIconBitmap;
	private Bitmap imageIconBitmap;
	/**
	 * Target thumbnail size in pixels. It is used for sampling and centre-cropping images and for
	 * scaling video frames, and setThumbSize changes it.
	 */
	private int thumbWidth = 152;
	private int thumbHeight = 112;
	private final Context context;

	private boolean fadeInEnabled = false;
	
	/**
	 * Set by pauseWork and cleared by resumeWork. This class only writes it, and it is
	 * package-visible so other code in the package can read it.
	 */
	boolean exitTasksEarly = false;
	/**
	 * Every task started by loadImage runs on this executor.
	 */
	private Executor executor = ImageThreadFactory.newPool(4);

	protected boolean paused = false;
	/**
	 * Lock guarding paused. setPaused holds it while changing the flag and calls notifyAll on it
	 * when resuming.
	 */
	final Object pauseLock = new Object();

	public HistoryIconAndAvatarLoader(Context context) {
		this.context = context;
		setupCache(context);
	}

	private void setupCache(Context context) {
		// Gives the memory cache a fraction of 0.02.
		initCache(context, 0.02f);
	}

	/**
	 * Initialize the image cache
	 * 
	 * @param context
	 * @param percent
	 *            - Percentage of memory class to use of it
	 */
	private void initCache(Context context, float percent) {
		final CacheConfig cacheParams = new CacheConfig(context);
		cacheParams.setMemCacheSizePercent(percent);
		imageCache = new BitmapMemoryCache(cacheParams);
	}

	/**
	 * With fading on, a TransitionDrawable goes from transparent to the bitmap in 200 ms while the
	 * current placeholderBitmap sits in the background. With fading off, the bitmap is set
	 * directly.
	 */
	void setImageWithFade(ImageView imageView, Bitmap bitmap) {
		if (fadeInEnabled) { // fade animation on image change
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(context.getResources(), bitmap) });
			imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), placeholderBitmap));
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns true if the current load has been canceled or if there was no
	 * load in progress on this image view. Returns false if the load in
	 * progress deals with the same path. The load is not stopped in that
	 * case.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		// Finds the task carried by the view's HistoryIconDrawable, if there is one.
		final HistoryIconTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.path;
			// Example: a view still loading /a.jpg and now asked for /b.jpg has that task
			// cancelled, and true is returned. Asked for /a.jpg again, it returns false and keeps
			// the running load. A task with a null path is always cancelled.
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
				Logger.info("HistoryIconAndAvatarLoader","cancelPotentialWork - cancelled work for " + data);
			} else {
				// The same load is already in progress.
				return false;
			}
		}
		// No load running for this imageView
		return true;
	}

	/**
	 * Returns the task only while the view's current drawable is a HistoryIconDrawable. For any
	 * other drawable, or a null view, it returns null.
	 */
	static HistoryIconTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof HistoryIconDrawable) {
			     final HistoryIconDrawable downloadedDrawable = (HistoryIconDrawable) drawable;
				return downloadedDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * Returns true when the view needs no background load, because either the cached bitmap was
	 * shown or setPlaceholderForFile set a plain resource icon. False means an APK, image or video
	 * placeholder was prepared, and loadImage should start a task.
	 */
	private boolean loadFromCache(ImageView imageView, String key) {
		boolean loadFinish = true;
		Bitmap value = imageCache.getBitmap(key);
		if (value != null) {
			// Bitmap found in memory cache
			imageView.setImageBitmap(value);
		} else {
			//there is no cache,set place holder ,and load File later
			loadFinish = setPlaceholderForFile(imageView, key);
		}
		if (!loadFinish) {
			return false;
		}
		return true;
	}
	
	/**
	 * Picks a placeholder for filePath and reports whether the view is already final. Empty paths,
	 * files with a null MIME type, audio and all other types get the extension icon set directly,
	 * and directories get the folder icon; all of these return true. APK, image and video files
	 * only point placeholderBitmap at the lazily decoded type icon, without touching the view, and
	 * return false so the caller starts a real decode.
	 */
	private boolean setPlaceholderForFile(ImageView imageView, String filePath) {
		boolean loadFinish = true;
		int resId = FileTypes.getIconResForExtension(filePath);
		if (TextUtils.isEmpty(filePath)) {
			imageView.setImageResource(resId);
		} else {
			File file = new File(filePath);
			if (file.isDirectory()) {
				imageView.setImageResource(R.drawable.xjc_folder_normal);
			} else {
				String mimeType = FileUtil.getMimeType(context, file);
				if (null == mimeType) {
					imageView.setImageResource(resId);
				} else {
					if (mimeType.equals("application/vnd.android.package-archive")) {
						if (apkIconBitmap == null) {
							apkIconBitmap = BitmapFactory.decodeResource(
									context.getResources(), resId);
						}
						placeholderBitmap = apkIconBitmap;
						loadFinish = false;
					} else if (mimeType.startsWith("image")) {
						if (imageIconBitmap == null) {
							imageIconBitmap = BitmapFactory.decodeResource(
									context.getResources(), resId);
						}
						placeholderBitmap = imageIconBitmap;
						loadFinish = false;
					} else if (mimeType.startsWith("video")) {
						if (videoIconBitmap == null) {
							videoIconBitmap = BitmapFactory.decodeResource(
									context.getResources(), resId);
						}
						placeholderBitmap = videoIconBitmap;
						loadFinish = false;
					} else if (mimeType.startsWith("audio")) {
						imageView.setImageResource(resId);
					} else {
						imageView.setImageResource(resId);
					}
				}
			}
		}
		return loadFinish;
	}

	/**
	 * Produces the real thumbnail by MIME type: the APK icon, a sampled image or a video frame.
	 * Returns null for an empty path, a directory, an empty MIME type, any other type, or when the
	 * chosen decoder yields nothing.
	 */
	final Bitmap decodeBitmapForFile(String filePath) {
		Logger.info("HistoryIconAndAvatarLoader", "processBitmap - " + filePath);
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (!file.isDirectory()) {
				String mimeType = FileUtil.getMimeType(context, file);
				if (!TextUtils.isEmpty(mimeType)) {
					if (mimeType.startsWith("application/vnd.android.package-archive")) {
						// The two APK readers call PackageParser through different constructor and
						// parsePackage signatures, one for API 21 and up and one for earlier
						// versions.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							bitmap = loadApkIcon(filePath);
						} else {
							bitmap = loadApkIconLegacy(filePath);
						}
					} else if (mimeType.startsWith("image")) {
						bitmap = decodeImageFile(filePath);
					} else if (mimeType.startsWith("video")) {
						bitmap = createVideoThumbnail(filePath);
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Decodes an image near thumbnail scale, then centre-crops it to the thumbnail size and
	 * rotates it by the EXIF angle in one createBitmap call.
	 */
	private Bitmap decodeSampledBitmap(String targetDir) {
		Logger.info("photo", "getImageBitmap time="
				+ System.currentTimeMillis());
		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		int targetWidth = 0;
		int targetheight = 0;
		bitmap = null;
		int rotationDegrees = 0;
		rotationDegrees = readExifRotation(targetDir);

		// The first pass reads only the dimensions into outWidth and outHeight, without allocating
		// pixels.
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(targetDir, options);
		options.inJustDecodeBounds = false;
		int heightRatio = 1;
		heightRatio = options.outHeight / thumbHeight;
		// For upright or upside-down images, the ratio divides the shorter side by the matching
		// thumbnail side, so the decoded image still covers the thumbnail. Example: a 4000x3000
		// photo at rotation 0 with 152x112 thumbs gives 3000/112 = 26. For 90 and 270 degrees, the
		// height is divided by thumbWidth because the sides swap after rotation.
		if (rotationDegrees == 0 || rotationDegrees == 180) {
			if (options.outWidth > options.outHeight) {
				heightRatio = options.outHeight / thumbHeight;
			} else {
				heightRatio = options.outWidth / thumbWidth;
			}

		} else if (rotationDegrees == 90 || rotationDegrees == 270) {
			heightRatio = options.outHeight / thumbWidth;
		}
		// A ratio of 0, which comes from an image smaller than the thumbnail, falls back to 1,
		// meaning no subsampling.
		options.inSampleSize = heightRatio > 0 ? heightRatio : 1;
		bitmap = BitmapFactory.decodeFile(targetDir, options);
		if (bitmap != null) {
			// After the real decode, outWidth and outHeight hold the decoded, subsampled size,
			// which the crop below uses.
			int width = options.outWidth;
			int height = options.outHeight;
			Logger.info("test", "bitmap width =" + width + ",height ="
					+ height);
			if (width <= 0 || height <= 0) {
				return null;
			}
			Matrix matrix = new Matrix();
			matrix.setRotate(rotationDegrees);
			// Centre crop: a side larger than the thumbnail is cut to the thumbnail size, starting
			// half the surplus in, and a smaller side is kept whole. Example: a 250x188 decode
			// gives offsets 49 and 38 and a 152x112 region, which the matrix then rotates.
			if (rotationDegrees == 0 || rotationDegrees == 180) {
				targetWidth = width > thumbWidth ? thumbWidth
						: width;
				targetheight = height > thumbHeight ? thumbHeight
						: height;
				bitmap = Bitmap.createBitmap(bitmap,
						width > thumbWidth ? (width - thumbWidth) / 2 : 0,
						height > thumbHeight ? (height - thumbHeight) / 2 : 0,
						targetWidth, targetheight, matrix, true);
			} else if (rotationDegrees == 90 || rotationDegrees == 270) {

				// The crop sizes are swapped here so that after the quarter-turn the result is
				// thumbWidth wide and thumbHeight high.
				targetWidth = width > thumbHeight ? thumbHeight : width;
				targetheight = height > thumbWidth ? thumbWidth : height;
				bitmap = Bitmap.createBitmap(bitmap,
						width > thumbHeight ? (width - thumbHeight) / 2 : 0,
						height > thumbWidth ? (height - thumbWidth) / 2 : 0,
						targetWidth, targetheight, matrix, true);
			}
		}
		return bitmap;
	}

	/**
	 * placeholderBitmap always aliases one of the three type icons, so the isRecycled checks keep
	 * the same bitmap from being recycled twice.
	 */
	private void recycleBitmaps() {
		if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
			placeholderBitmap.recycle();
		}
		if (apkIconBitmap != null && !apkIconBitmap.isRecycled()) {
			apkIconBitmap.recycle();
		}
		if (videoIconBitmap != null && !videoIconBitmap.isRecycled()) {
			videoIconBitmap.recycle();
		}
		if (imageIconBitmap != null && !imageIconBitmap.isRecycled()) {
			imageIconBitmap.recycle();
		}
	}

	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. A file that cannot be opened for
	 * EXIF, a missing tag (-1) and any other orientation, such as a mirrored one, all give 0.
	 */
	private int readExifRotation(String filePath) {
		int rotation = 0;
		ExifInterface iExif = null;
		try {
			iExif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (iExif != null) {
			int orientation = iExif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation = 270;
			}
			Logger.info("photo", "orientation = " + rotation);
		}
		return rotation;
	}

	/**
	 * Reads an APK's application icon through hidden framework classes by reflection.
	 * parsePackage(File, int) on a new PackageParser yields the package, whose applicationInfo
	 * gives the icon id. An AssetManager pointed at the APK by addAssetPath is wrapped in a
	 * Resources that uses this app's display metrics and configuration, and the icon is loaded
	 * from it. Returns null for a null path, an icon id of 0, a drawable that is not a
	 * BitmapDrawable, any reflective failure, or running out of memory.
	 */
	@SuppressWarnings("unchecked")
	private Bitmap loadApkIcon(String apkPath) {
		if (apkPath == null) {
			return null;
		}
		try {
			Class<?> packageParserClass = Class
					.forName("android.content.pm.PackageParser");
			Object packageParser = (Object) packageParserClass
					.getConstructor().newInstance();
			Logger.info("ANDROID_LAB", "pkgParser:"
					+ packageParser.toString());

			Method packageParser_parsePackageMethod = packageParserClass
					.getDeclaredMethod("parsePackage", new Class<?>[] {
							File.class, int.class });

			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			Object pkg = packageParser_parsePackageMethod.invoke(packageParser,
					new Object[] { new File(apkPath), 0 });

			// application info
			Field appInfoFld = pkg.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);
			Logger.info("ANDROID_LAB", "pkg:" + info.packageName
					+ " uid=" + info.uid);

			// icon: reading the apk's resources needs an AssetManager and Resources
			Class<?> assetMagCls = Class
					.forName("android.content.res.AssetManager");
			Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);

			// create assetManager
			Object assetMag = assetMagCt.newInstance((Object[]) null);
			// invoke assetMag.addAssetPath(apkPath);
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			assetMag_addAssetPathMtd.invoke(assetMag, apkPath);

			// create resources
			Resources res = context.getResources();

			Class<?> resCls = Resources.class;
			Constructor<?> resCt = resCls.getConstructor(assetMag.getClass(),
					res.getDisplayMetrics().getClass(), res.getConfiguration()
							.getClass());
			res = (Resources) resCt.newInstance(assetMag,
					res.getDisplayMetrics(), res.getConfiguration());

			if (info.icon != 0) {
				try {
			        return ((BitmapDrawable) res.getDrawable(info.icon)).getBitmap();
				} catch(OutOfMemoryError err) {
					//save nothing but icon ,never mind
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Public entry to decodeSampledBitmap that returns null for an empty path instead of decoding.
	 */
	public Bitmap decodeImageFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		Bitmap bitmap = decodeSampledBitmap(filePath);
		Logger.info("photo", "targetDir is null bitmap is " + bitmap);
		return bitmap;
	}

	/**
	 * Sets the pause and early-exit flags before recycling the shared bitmaps and clearing the
	 * cache.
	 */
	public void handleLowMemory() {
		pauseWork();
		clearCaches();
	}

	/**
	 * Takes effect for later decodes only. Both values must be positive, because
	 * decodeSampledBitmap divides by them with integer division.
	 */
	public void setThumbSize(int width, int height) {
		thumbWidth = width;
		thumbHeight = height;

	}

	/**
	 * Called for each row bind. A cache hit or a plain placeholder ends the call. Otherwise,
	 * unless the view is already loading this same path, a new task is created, the view gets a
	 * HistoryIconDrawable holding the task and the placeholderBitmap just chosen, and the task
	 * runs on the executor. With no cache, the lookup is skipped.
	 */
	public void loadImage(ImageView imageView, String path) {
		boolean loadFinish = false;
		if (imageCache != null) {
			loadFinish = loadFromCache(imageView, path);
		}
		if (!loadFinish && cancelPotentialWork(path, imageView)) {
			Logger.info("HistoryIconAndAvatarLoader", "---cancelPotentialWork is true-----");
			final HistoryIconTask task = new HistoryIconTask(this, imageView, path);
			// add Drawable to ImageView
			final HistoryIconDrawable asyncLoadDrawable = new HistoryIconDrawable(context.getResources(), placeholderBitmap, task);
			// Setting this drawable before execution lets cancelPotentialWork and
			// getBitmapWorkerTask find the task from the view on the next bind.
			imageView.setImageDrawable(asyncLoadDrawable);
			task.executeOnExecutor(executor);
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	/**
	 * Grabs a MINI_KIND frame and returns null if none can be made, then scales and centre-crops
	 * it to the thumbnail size. OPTIONS_RECYCLE_INPUT recycles the intermediate frame.
	 */
	public Bitmap createVideoThumbnail(String fileName) {
		Bitmap bitmap = null;
		bitmap   = ThumbnailUtils.createVideoThumbnail(fileName, Thumbnails.MINI_KIND);
		if (bitmap  == null) {
	    	return null;
	    }
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth,
				thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		
		return bitmap;
	}

	/**
	 * Recycles the shared icon bitmaps, empties the memory cache, then requests a garbage
	 * collection.
	 */
	public void clearCaches() {
		recycleBitmaps();
		imageCache.clear();
		System.gc();
	}

	/**
	 * Pauses or resumes background work. When resuming, threads waiting
	 * on the pause lock are woken up.
	 */
	public void setPaused(boolean paused) {
		synchronized (pauseLock) {
			this.paused = paused;
			Logger.info("HistoryIconAndAvatarLoader", "image load pause " + paused);
			if (!this.paused) {
				pauseLock.notifyAll();
			}
		}
	}

/**
 * Pre-Lollipop counterpart of loadApkIcon. Here the parser is built with the APK path, and
 * parsePackage takes the file, the path, default display metrics and flags. It returns null in the
 * same cases.
 */
public Bitmap loadApkIconLegacy(String ApkPath)
    {
        if (ApkPath == null)
        {
            return null;
        }

        try
        {
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");

            Object pkgParser = pkgParserCls.getConstructor(String.class).newInstance(ApkPath);

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            Object pkg = null;
            Method pkgParser_parsePackageMethod = pkgParserCls.getDeclaredMethod("parsePackage",
                    new Class<?>[]
                    { File.class, String.class, DisplayMetrics.class, int.class });

            pkg = pkgParser_parsePackageMethod.invoke(pkgParser, new File(ApkPath), ApkPath, metrics, 0);

            Field appInfoFld = pkg.getClass().getDeclaredField("applicationInfo");
            ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);

            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);

            Object assetMag = null;
            assetMag = assetMagCt.newInstance((Object[]) null);
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath",
                    new Class[]
                    { String.class });
            assetMag_addAssetPathMtd.invoke(assetMag, ApkPath);
            Resources res = context.getResources();
            Class<?> resCls = Resources.class;
            Constructor<?> resCt = resCls.getConstructor(assetMag.getClass(), res.getDisplayMetrics()
                    .getClass(), res.getConfiguration().getClass());
            res = (Resources) resCt.newInstance(assetMag, res.getDisplayMetrics(),
                    res.getConfiguration());
            
            if (info.icon != 0){
            	try{
            		return ((BitmapDrawable) res.getDrawable(info.icon)).getBitmap();
            	} catch(OutOfMemoryError err) {
            		//never mind
            	}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

/**
 * Clears both flags, and setPaused(false) also wakes threads waiting on pauseLock.
 */
public void resumeWork() {
	setExitTasksEarly(false);
	setPaused(false);
}

/**
 * Raises both flags. Unlike resumeWork, it wakes no waiting threads.
 */
public void pauseWork() {
	setExitTasksEarly(true);
	setPaused(true);
}
}
