/*
 * Loads preview bitmaps for files on external storage into ImageViews, looking up a
 * BitmapMemoryCache by path first. On a cache miss, loadImage either sets a static type icon or
 * attaches a PhotoDrawable carrying a PhotoOnSdcardTask, shows placeholderBitmap, and runs the
 * task on the shared executor. The mode picks both the cache size and the decoder used by
 * processBitmap: 0 dispatches by MIME type to image, video or APK-icon decoding, 1 samples a full
 * image down to screen size, and 3 takes a video thumbnail. cancelPotentialWork and getTask find
 * the task already attached to a view, so a reused view drops stale work. stopTasks, resumeTasks
 * and setPaused flip the exitTasksEarly and paused flags, and shutdown stops tasks before
 * recycling bitmaps and clearing the cache.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dranelio.R;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.BitmapMemoryCache;
import com.dranelio.util2.CacheConfig;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;
import com.dranelio.image.util.ImageThreadFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class PhotoOnSdcardLoader {
    /**
     * Target thumbnail size in pixels. decodeImageBitmap crops to it and decodeVideoThumbnail
     * scales to it; setThumbSize replaces both values.
     */
    private int thumbWidth = 152;
    private int thumbHeight = 112;
    private boolean fadeIn;
    /**
     * Handed to each new PhotoDrawable and used as the background during fade-in. In the file-icon
     * path it is reassigned to apkBitmap, imageBitmap or videoBitmap, so it may be the same object
     * as one of them.
     */
    private Bitmap placeholderBitmap;
    /**
     * These type icons are each decoded on first need and then reused for every file of that type.
     */
    private Bitmap apkBitmap;
    private Bitmap videoBitmap;
    private Bitmap imageBitmap;
    private final int placeholderResId;
    private final Context context;

    /**
     * Set through setExitTasksEarly by stopTasks (true) and resumeTasks (false).
     */
    boolean exitTasksEarly = false ;
    BitmapMemoryCache imageCache;
	/**
	 * Modes 1 and 3 use a fixed placeholder and always queue a task on a cache miss. Mode 0 and
	 * any other value go through setFileIcon, but processBitmap only decodes for 0, 1 and 3.
	 */
	int mode;

	/**
	 * One pool shared by every PhotoOnSdcardTask this loader starts.
	 */
	private Executor executor= ImageThreadFactory.newPool(4);

    public PhotoOnSdcardLoader(Context context, int placeholderResId, int mode){
        this.fadeIn = false;

        this.placeholderResId = placeholderResId;
        this.context = context;
        this.mode = mode;

		// Mode 1 gets a cache fraction of 0.1; every other mode gets 0.02, five times smaller.
		if(mode== 1){
			initCache(context,0.1f);
		}else
	    	initDefaultCache(context);
    }

	private void initDefaultCache(Context context) {
		initCache(context, 0.02f);

	}
	
	private void initCache(Context context, float percent) {

		CacheConfig config = new CacheConfig(context);
        config.setMemCacheSizePercent(percent);
		
		imageCache = new BitmapMemoryCache(config);
	}
  	 
	 
	public void setThumbSize(int width,int height){
		thumbWidth = width;
		thumbHeight = height;
	}


    public void setFadeIn(boolean fadeIn){
        this.fadeIn = fadeIn;
    }
    
    /**
     * With fade-in, the placeholder sits in the background while a 200 ms transition reveals the
     * bitmap over a transparent start. Without fade-in, the bitmap is set directly.
     */
    void showBitmap(ImageView imageView,Bitmap bitmap){
                if (fadeIn) {
                    TransitionDrawable td =
                            new TransitionDrawable(new Drawable[] {
                                    new ColorDrawable(Color.TRANSPARENT),
                                    new BitmapDrawable(
                                    		context.getResources()
                                    		, bitmap)
                            });

                        imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), placeholderBitmap));

                    imageView.setImageDrawable(td);
                    td.startTransition(200);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
    }

    /**
     * Returns true when the caller should start new work: either no task is attached to the view,
     * or the attached task's path is null or differs and that task has just been cancelled.
     * Returns false when the view is already loading this same path, so a repeat request is
     * dropped.
     */
    public static boolean cancelPotentialWork (Object  path, ImageView imageView) {
        boolean needCancel = true;
        final PhotoOnSdcardTask bitmapWorkerTask = getTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapPath =  bitmapWorkerTask.path;
            if ((bitmapPath==null) || (!bitmapPath.equals(path))) {
                bitmapWorkerTask.cancel(true);
                
                Logger.info("PhotoOnSdcardLoader", "cancelPotentialWork - " +
                        "cancelled work for " + path);

            } else {
                needCancel = false;
            }
        }

        return needCancel;
    }



    /**
     * The task is reached through the view's current drawable. Only a PhotoDrawable carries one,
     * so any other drawable or a null view yields null.
     */
    static PhotoOnSdcardTask getTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof PhotoDrawable) {
                final PhotoDrawable photoDrawable = (PhotoDrawable)drawable;
                return photoDrawable.getTask();
            }
        }
        return null;
    }


    /**
     * Returns true when the view is already fully set (a cache hit, or a static icon from
     * setFileIcon) and false when a background decode must follow; loadImage inverts the result.
     * On a miss, modes 3 and 1 never touch the view: they only make sure placeholderBitmap is
     * decoded, then return false.
     */
    private boolean loadCachedOrPlaceholder(final ImageView imageView, final String path) {
    	boolean needLoad = true;
		Bitmap cachedBitmap = imageCache.getBitmap(path);
		if (cachedBitmap != null) {
			imageView.setImageBitmap(cachedBitmap);
		}else{
			if(mode == 3){
				if(placeholderBitmap == null){
					placeholderBitmap = BitmapFactory.decodeResource(
							context.getResources(),
							placeholderResId
						);
					
				}
				
				needLoad = false;
			
			}else if(mode == 1){
				if(placeholderBitmap == null){
					placeholderBitmap = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.blue_note
						);
				}
				
				needLoad = false;
			}else {
				needLoad =  setFileIcon(imageView, path);
			}
		}
 		
		return needLoad;
        
    }
    /**
     * The true/false meaning matches loadCachedOrPlaceholder. Empty paths, directories, unknown
     * MIME types, audio and other types get a static resource and return true. APK, image and
     * video files switch placeholderBitmap to a cached type icon and return false, so a task
     * decodes the real preview.
     */
    private boolean setFileIcon(final ImageView imageView, String file) {
        boolean needLoad = true ;
        
        if(TextUtils.isEmpty(file)){
        	imageView.setImageResource(placeholderResId);
        }else{

            File f = new File(file);

            if(f.isDirectory()){
            	imageView.setImageResource( R.drawable.filetype_folder);

            }else{
	        
		        String mimeType =  FileUtil.getMimeType(context,f);
		
		
		            if(mimeType  == null){
		            	imageView.setImageResource(placeholderResId);
		            }else{
			                // The APK type must match exactly; image, video and audio are matched
			                // by prefix.
			                if(mimeType.equals("application/vnd.android.package-archive")){
			                	if(apkBitmap == null ){
			                		apkBitmap = BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.filetype_app
										);
			                	}
			                	placeholderBitmap = apkBitmap;

			                    needLoad = false;

			                }else if(mimeType.startsWith("image")){
			                    if(imageBitmap == null ){
			                		imageBitmap = BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.filetype_image
										);
			                	}
			                	placeholderBitmap = imageBitmap;
			                	
			                	 needLoad = false;
			                }else if(mimeType.startsWith("video")){
			                	if(videoBitmap == null ){
			                		videoBitmap = BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.filetype_video
										);
			                	}
			                	placeholderBitmap = videoBitmap;
			                	
			                	 needLoad = false;
			                }else if(mimeType.startsWith("audio")){
			                    imageView.setImageResource(R.drawable.filetype_audio);

			                }else{
				                   imageView.setImageResource(R.drawable.filetype_unknown);

			                }
		            }
        	}
        }
        return needLoad ;
    }

    
    /**
     * Runs the decoder for the current mode, and modes other than 0, 1 and 3 return null. Mode 1
     * asks decodeSampledFile for the screen width and height.
     */
    final Bitmap processBitmap(String path){
    	Bitmap bitmap = null;
    	if(mode ==  0){
    		bitmap = decodeFileBitmap(path);
    	}else if(mode == 1){
    		bitmap = decodeSampledFile(path,AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context));
        }else if(mode == 3){

        	bitmap = decodeVideoThumbnail(path);
        }

    	return bitmap;
    }
    
    
    /**
     * Returns null for an empty path, a directory, an empty MIME type, or any type other than APK,
     * image or video. APK icons use getApkIconBitmap on API 21 and later, whose parsePackage takes
     * (File, int), and decodeApkIcon before that.
     */
    private  Bitmap decodeFileBitmap(String path){
    	
    	Bitmap bitmap = null;
    		Logger.info("PhotoOnSdcardLoader", "processBitmap - " + path);
		        if(!TextUtils.isEmpty(path)){
		            File file = new File(path);
		            if(!file.isDirectory()) {
		                String mimeType =  FileUtil.getMimeType(context,file);
		
		                    if(!TextUtils.isEmpty(mimeType)){
		                        if(mimeType.startsWith("application/vnd.android.package-archive")){
		
		                        	if(Build.VERSION.SDK_INT>=21)
		                        		bitmap = getApkIconBitmap(path);
		                        	else 	
		                        		bitmap = decodeApkIcon(path);
		                        }else if(mimeType.startsWith("image")){
		
		                            bitmap = decodeImageFile(path);
		
		                        }else if(mimeType.startsWith("video")){
		                            bitmap = decodeVideoThumbnail(path);
		
		                        }
		                    }
		
		            }
		        }
        return bitmap;

    }
    
    /**
     * Each bitmap is checked with isRecycled because placeholderBitmap may be the same object as
     * one of the three icons. The fields keep their references after recycling.
     */
    private void recycleBitmaps(){
    	if(placeholderBitmap != null && !placeholderBitmap.isRecycled()){
    		placeholderBitmap.recycle();
    	}
    	if(apkBitmap != null && !apkBitmap.isRecycled()){
    		apkBitmap.recycle();
    	}
    	if(videoBitmap != null && !videoBitmap.isRecycled()){
    		videoBitmap.recycle();
    	}
    	 if(imageBitmap != null && !imageBitmap.isRecycled()){
    		imageBitmap.recycle();
    	}
    }
    
    /**
     * Decodes an upright, centre-cropped, thumbnail-sized bitmap. A bounds-only decode gives the
     * source size. The sample size divides the shorter side by its matching thumbnail side using
     * integer division, and a result of 0 is raised to 1. For example, a 4000x3000 photo at
     * orientation 0 with a 152x112 thumbnail gives 3000 / 112 = 26, which BitmapFactory rounds
     * down to a power of two.
     */
    private Bitmap decodeImageBitmap(String filePath)
	{
		Bitmap bitmap;
		Logger.info("photo", "getImageBitmap time=" + System.currentTimeMillis());
		int orientation = 0;

		orientation = readExifRotation(filePath) ;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bfOptions);

		bfOptions.inJustDecodeBounds = false;

		int sampleSize = bfOptions.outHeight / thumbHeight;

		// readExifRotation only returns 0, 90, 180 or 270, so one of these branches always
		// replaces the first estimate. At 90 or 270 the stored height becomes the displayed width,
		// hence outHeight / thumbWidth.
		if (orientation == 0 || orientation == 180)
		{
			if (bfOptions.outWidth > bfOptions.outHeight)
			{
				sampleSize = bfOptions.outHeight / thumbHeight;
			} else
			{
				sampleSize = bfOptions.outWidth / thumbWidth;
			}

		} else if (orientation == 90 || orientation == 270)
		{
			sampleSize = bfOptions.outHeight / thumbWidth;

		}

		bfOptions.inSampleSize = sampleSize > 0 ? sampleSize: 1;

		// After a real decode, outWidth and outHeight hold the decoded, sampled size, and the crop
		// below relies on that.
		bitmap = BitmapFactory.decodeFile(filePath, bfOptions);

		if(bitmap == null) return null;
		int bWidth = bfOptions.outWidth;
		int bHeight = bfOptions.outHeight;

 		
		Logger.info("test", "bitmap width =" + bWidth + ",height =" + bHeight);
		if (bWidth > 0 && bHeight > 0)
		{
			Matrix m = new Matrix();
			m.setRotate(orientation);
			// crop the centre of the image to the thumbnail size, swapping sides when rotated
			if (orientation == 0 || orientation == 180)
			{
	
				// The window is the thumbnail size, or the whole side when that side is smaller.
				// For example, a 304x224 decode gives offsets 76 and 56 and a 152x112 crop. The
				// matrix applies the rotation inside createBitmap, with filtering.
				int offsetw = (bWidth > thumbWidth ? (bWidth - thumbWidth)
						/ 2 : 0);
				int offseth = (bHeight > thumbHeight ? (bHeight - thumbHeight)
						/ 2 : 0);
	
				int targetw = bWidth > thumbWidth ? thumbWidth : bWidth;
				int targeth = bHeight > thumbHeight ? thumbHeight : bHeight;
				bitmap = Bitmap.createBitmap(bitmap, offsetw,
						offseth, targetw, targeth,
						m, true);
	
			} else if (orientation == 90 || orientation == 270)
			{
	
				// The crop is taken thumbHeight wide and thumbWidth tall, so after the 90 or 270
				// degree turn the result is thumbWidth x thumbHeight again: 112x152 becomes
				// 152x112.
				int offsetw = (bWidth > thumbHeight ? (bWidth - thumbHeight)
						/ 2 : 0);
				int offseth = (bHeight > thumbWidth ? (bHeight - thumbWidth)
						/ 2 : 0);
	
				int targetw = bWidth > thumbHeight ? thumbHeight : bWidth;
				int targeth = bHeight > thumbWidth ? thumbWidth : bHeight;
				bitmap = Bitmap.createBitmap(bitmap, offsetw,
						offseth, targetw, targeth,
						m, true);
	
			}
		}else {
			// A decode that reports a zero width or height also yields null.
			bitmap = null;
		}

		return bitmap;
	}

    /**
     * Maps the EXIF orientation tag to degrees. An unreadable file, a missing tag (default -1) and
     * any other value, such as the mirrored orientations, all give 0.
     */
    private int readExifRotation(String path) {
        int orientation = 0;

        ExifInterface exif = null;
        try
        {
            exif = new ExifInterface(path);
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
        if (exif != null)
		{

            int orientation1 = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    -1) ;
            if (orientation1 == ExifInterface.ORIENTATION_ROTATE_90)
            {
                orientation = 90;
            } else if (orientation1 == ExifInterface.ORIENTATION_ROTATE_180)
            {
                orientation = 180;
            } else if (orientation1 == ExifInterface.ORIENTATION_ROTATE_270)
            {
                orientation = 270;
            }
			Logger.info("photo", "orientation = " + orientation);
		}
        return orientation;
    }

    // reads the icon of an uninstalled apk through the hidden PackageParser and AssetManager APIs
    private Bitmap getApkIconBitmap(String apkFilePath){

    	Bitmap bitmap =null;

        if(apkFilePath == null) {
			bitmap = null;
		}else{

            // Any failure in the reflective chain is caught here and yields null, including a
            // missing class or method on this API level or an icon that is not a BitmapDrawable.
            try {

                Class<?> claz = Class.forName("android.content.pm.PackageParser");
                Object pkgParser = claz.getConstructor().newInstance();
                Logger.info("ANDROID_LAB","pkgParser:"+pkgParser.toString());

                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();

                Method mtd_parseApk =
                        claz.getDeclaredMethod("parsePackage",
                                File.class, int.class);
                Object pkgParserPkg =
                        mtd_parseApk.invoke(pkgParser, new File(apkFilePath), 0);
                ApplicationInfo appInfo = (ApplicationInfo) pkgParserPkg.getClass().getDeclaredField("applicationInfo").get(pkgParserPkg);
                Logger.info("ANDROID_LAB", "pkg:"+appInfo.packageName +" uid="+appInfo.uid);


                Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
                // The AssetManager is pointed at the APK file and wrapped in a Resources with this
                // app's display metrics and configuration, so the APK's icon id resolves against
                // the APK's own resources.
                Object assmgr= assetManagerClass.getConstructor((Class[])null).newInstance((Object[])null);
                Method mtd_addAssetPath=assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
                mtd_addAssetPath.invoke(assmgr, apkFilePath);
                Resources res =context.getResources();
                  @SuppressWarnings("unchecked")
                Resources pRes = Resources.class.getConstructor(assmgr.getClass(),res.getDisplayMetrics().getClass(),res.getConfiguration().getClass()).newInstance(assmgr,res.getDisplayMetrics(),res.getConfiguration());

                if (appInfo.icon != 0) {
                // The loop runs at most once: it returns the bitmap, or breaks on OutOfMemoryError
                // and leaves null. An icon id of 0 skips it and gives null.
                while (true) {
                    try {
                        Drawable icon = pRes.getDrawable(appInfo.icon);
                        return ((BitmapDrawable) icon).getBitmap();
                    } catch (OutOfMemoryError e) {
                        break;
                    }
                }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	return bitmap;
    }

    /**
     * Starts from the rounded ratio of the shorter source side to its requested side, then raises
     * it until the sampled pixel count is at most twice the requested area. For example, 4000x3000
     * into 1080x1920 gives round(3000 / 1920) = 2, and 12,000,000 / 4 = 3,000,000 is under the
     * 4,147,200 cap, so the result is 2. A source no larger than the request on both sides gives
     * 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        Logger.info("media_icon", "bitmap width =" + width + ",height=" + height);
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }


            final float totalPixels = width * height;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // A rounded ratio of 0 makes this float division yield Infinity, so the loop lifts it
            // to at least 1. For example, 2000x500 into 1080x1920 gives round(500 / 1920) = 0 and
            // ends at 1.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * A null or empty path returns null without touching the file; otherwise decodeImageBitmap
     * does the work.
     */
    public Bitmap decodeImageFile(String imgFilePath){
        Bitmap bitmap = null;
        if(TextUtils.isEmpty(imgFilePath)){

            bitmap = null;
        }else{
            bitmap = decodeImageBitmap(imgFilePath);

            Logger.info("photo", "targetDir is null bitmap is " + bitmap);
        }
        return bitmap;
    }



    /**
     * Decodes in two passes: bounds first, then a sampled decode using calculateInSampleSize. An
     * OutOfMemoryError on the second pass requests a collection and returns null instead of
     * propagating. Because the method is synchronized on the loader, concurrent callers decode one
     * at a time.
     */
    public synchronized Bitmap decodeSampledFile(
            String imgFilePath, int reqWidth, int reqHeight) {

        Bitmap  bitmap ;
    	BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        
       
        try{
        	 bitmap = BitmapFactory.decodeFile(imgFilePath, options);
        }catch(OutOfMemoryError error){
        	
        	System.gc();
        	 bitmap = null;
        }

        return bitmap ;
    }

    public void shutdown(){

        stopTasks( );
              clearCache();
    }

    /**
     * Recycles the placeholder and icon bitmaps held here, empties the memory cache and requests a
     * garbage collection.
     */
    public void clearCache(){
        recycleBitmaps();
         imageCache.clear();
        System.gc();

    }

    public void setExitTasksEarly(boolean exitTasksEarly){
        this.exitTasksEarly = exitTasksEarly ;

    }

    public void loadImage(ImageView imageView, String path){

        boolean canLoadMissPath = true ;
        if(imageCache != null){
            canLoadMissPath = !loadCachedOrPlaceholder(imageView, path);
        }

        if(canLoadMissPath ){

            if(cancelPotentialWork(path, imageView)) {
                Logger.info("PhotoOnSdcardLoader", "---cancelPotentialWork is true-----");
                final PhotoOnSdcardTask task = new PhotoOnSdcardTask(this,imageView,path);

                // The drawable is set before the task runs, so a later loadImage on the same view
                // can find this task and cancel or keep it.
                PhotoDrawable photoDrawable = new PhotoDrawable(context.getResources(),placeholderBitmap, task);

                imageView.setImageDrawable(photoDrawable);
                task.executeOnExecutor(executor);
            }
        }
    }

    
    /**
     * Scales and centre-crops the platform's MINI_KIND frame to the thumbnail size.
     * OPTIONS_RECYCLE_INPUT recycles the intermediate frame, and null is returned when no frame
     * can be extracted.
     */
    public Bitmap decodeVideoThumbnail(String videoPath){
        Bitmap bitmap1 = ThumbnailUtils.
                createVideoThumbnail(videoPath,MediaStore.Video.Thumbnails.MINI_KIND);
        if(bitmap1 == null){
            return null ;
        }
        
    	return ThumbnailUtils
				.extractThumbnail(bitmap1, thumbWidth, thumbHeight,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
    
    			
    // same as getApkIconBitmap, for the older PackageParser signatures
    public Bitmap decodeApkIcon(String filePath){
       Bitmap bitmap = null;
        if(filePath != null){

            try {

                Class<?> claz = Class.forName("android.content.pm.PackageParser");
                // This variant passes the APK path to the parser's constructor, and the path plus
                // default display metrics to parsePackage.
                Object pkgParser = claz.getConstructor(String.class).newInstance(filePath);

                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();

                Method mtd_parseApk =
                        claz.getDeclaredMethod("parsePackage",
                                File.class, String.class, DisplayMetrics.class, int.class);
                Object pkgParserPkg =
                        mtd_parseApk.invoke(pkgParser, new File(filePath), filePath, metrics, 0);
                ApplicationInfo appInfo = (ApplicationInfo) pkgParserPkg.getClass().getDeclaredField("applicationInfo").get(pkgParserPkg);


                Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
                Object assmgr= assetManagerClass.getConstructor((Class[])null).newInstance((Object[])null);
                Method mtd_addAssetPath=assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
                mtd_addAssetPath.invoke(assmgr, filePath);
                Resources res =context.getResources();
                @SuppressWarnings("unchecked")
                Resources pRes = Resources.class.getConstructor(assmgr.getClass(),res.getDisplayMetrics().getClass(),res.getConfiguration().getClass()).newInstance(assmgr,res.getDisplayMetrics(),res.getConfiguration());

                if (appInfo.icon != 0) {
                    // The loop body runs at most once, and an OutOfMemoryError leaves bitmap null.
                    while (true) {
                        try {
                            Drawable icon = pRes.getDrawable(appInfo.icon);
                            bitmap =  ((BitmapDrawable) icon).getBitmap();
                        } catch (OutOfMemoryError e) {
                            break;
                        }
                        break ;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap ;

    }



	/**
	 * Monitor guarding paused. setPaused notifies on it when unpausing, so threads waiting on this
	 * lock wake up.
	 */
	final Object pauseLock = new Object();
	protected boolean paused;

	public void stopTasks( ) {
        setExitTasksEarly(true);
		setPaused(true);

	}
	
	/**
	 * Only a change to false wakes waiters; setting true just records the flag for readers to
	 * check.
	 */
	public void setPaused(boolean paused) {
		synchronized (pauseLock) {
			this.paused = paused;
			Logger.info("PhotoOnSdcardLoader", "image load pause " + paused );
			if (!this.paused) {
				pauseLock.notifyAll();
			}
		}
	}

	/**
	 * Undoes stopTasks, and clearing paused here also calls notifyAll on pauseLock.
	 */
	public void resumeTasks (){
        setExitTasksEarly(false);

        setPaused(false);
    }

}
