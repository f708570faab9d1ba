/*
 * Builds the photo listings the app serves. It queries MediaStore for image rows and turns each
 * existing file into a map of path, name, size, dates, gallery and display sizes. The maps are
 * grouped by bucket and written as cache files through FileUtil. cachePhotos builds the query and
 * hands the cursor to cacheCursorRows, which fills the bucket map and then calls saveGalleryCache
 * to write the camera, per-gallery and summary caches. buildPhotoJson yields the same fields for
 * one file, and startSave runs it on a new thread through PhotoSaveTask. The static helpers count
 * images, delete a file with its MediaStore row, read EXIF rotation and compute sizes, with height
 * in x and width in y.
 */
package com.dranelio.activity.weline.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.network.DateFormatter;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;
import com.dranelio.image.util.ExifUtil;
import com.dranelio.image.util.ImageIoUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoUtil {

    /**
     * Returns 1 only when the path is non-empty, the file exists and FileUtils2.deleteFile
     * succeeds, and -1 in every other case. The MediaStore row is removed before the file and
     * stays removed even if deleting the file then fails.
     */
    public static int deleteFromMediaStore(Context context, String fullpath) {
        if (!TextUtils.isEmpty(fullpath)) {
            String localPath = fullpath;
            // Strips the prefixes that buildPhotoJson and cacheCursorRows add. Example:
            // "/cutimage/ts12345/sdcard/a.jpg" loses "/cutimage" and becomes
            // "/ts12345/sdcard/a.jpg". The "/ts" check then cuts up to the next slash, leaving
            // "/sdcard/a.jpg".
            if (localPath.startsWith("/cutimage"))
                localPath = localPath.substring(localPath.indexOf("/", 1));

            if (localPath.startsWith("/ts"))
                localPath = localPath.substring(localPath.indexOf("/", 1));

            File temp = new File(localPath);
            if (temp.exists()) {
                if (Build.VERSION.SDK_INT >= 11) {
                    // The path is passed as a selection argument and matched exactly. Below API 11
                    // the Files URI is not available, so the Images table is used.
                    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaColumns.DATA + " = ?", new String[]{localPath});
                } else {
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaColumns.DATA + " = ?", new String[]{localPath});
                }
                if (FileUtils2.deleteFile(temp, false)) {
                    return 1;
                }
            }
        }

        return -1;
    }

    /**
     * Decodes an upright bitmap whose shorter side is width pixels. Returns null when the file
     * can't be opened or decoding runs out of memory. A bounds-only pass reads the pixel size
     * first so that the real decode can use a sample size.
     */
    public static Bitmap createThumbnail(String fullpath, int width) {
        Bitmap bitmap = null;
        ParcelFileDescriptor descriptor = ImageIoUtil.openFileDescriptor(fullpath);
        if (descriptor != null) {
            try {
                int rotation = ExifUtil.readRotation(fullpath);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                int targetWidth = 0;
                int targetHeight = 0;
                float scaling = 1.0f;
                // Images smaller than width on both sides keep their own size and a scaling of 1.
                if (options.outWidth < width && options.outHeight < width) {
                    targetWidth = options.outWidth;
                    targetHeight = options.outHeight;
                } else {

                    // scaling is how many times the shorter side exceeds width. Example: 4000x3000
                    // with width 180 gives 3000/180 = 16.67. At rotation 0 that targets 240 wide
                    // by 180 high. At 90 or 270 the axes swap to 180 by 240, because the bitmap is
                    // rotated before cropping.
                    scaling = Math.min(options.outHeight, options.outWidth)
                            / (float) width;
                    if (scaling < 1.0f) {
                        scaling = 1.0f;
                    }
                    if (options.outWidth > options.outHeight) {
                        if (rotation == 0 || rotation == 180) {
                            targetWidth = (int) (options.outWidth / scaling);
                            targetHeight = width;
                        } else {
                            targetHeight = (int) (options.outWidth / scaling);
                            targetWidth = width;
                        }
                    } else if (options.outWidth < options.outHeight) {
                        if (rotation == 0 || rotation == 180) {
                            targetHeight = (int) (options.outHeight / scaling);
                            targetWidth = width;
                        } else {
                            targetWidth = (int) (options.outHeight / scaling);
                            targetHeight = width;
                        }
                    } else {
                        targetHeight = width;
                        targetWidth = width;
                    }
                }

                // inSampleSize is the truncated scaling, 16 in the example. BitmapFactory rounds
                // it down to a power of two, so the decoded bitmap can stay larger than the target
                // and extractThumbnail does the final scale.
                options.inSampleSize = (int) scaling;
                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                if (rotation != 0) {
                    bitmap = ImageIoUtil.rotateBitmap(bitmap, rotation);
                }
                // extractThumbnail scales and centre-crops to the exact target, and
                // OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, targetWidth, targetHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } catch (OutOfMemoryError ex) {
                bitmap = null;
                Logger.error(TAG, "Got oom exception " + ex);
            } finally {
                ImageIoUtil.closeQuietly(descriptor);
            }
        }
        return bitmap;
    }


    /**
     * Scales a size so its shorter side becomes width, swapping the axes for 90 or 270 degrees.
     * Example: (3000, 4000) with width 180 gives scaling 16.67, which yields (180, 240) at
     * rotation 0 and (240, 180) at rotation 90. A point below width on both axes is returned as
     * the same instance, unscaled.
     */
    public static Point scalePoint(Point point, long rotation, int width) {
        Point scaled = point;
        if (point.x >= width || point.y >= width) {
            float scaling = Math.min(point.x, point.y) / (float) width;
            if (scaling < 1.0f) {
                scaling = 1.0f;
            }
            if (point.y >= point.x) {
                if (rotation != 0 && rotation != 180) {
                    scaled = new Point((int) (point.y / scaling), width);
                } else {
                    scaled = new Point(width, (int) (point.y / scaling));
                }
            } else {
                if (rotation != 0 && rotation != 180) {
                    scaled = new Point(width, (int) (point.x / scaling));
                } else {
                    scaled = new Point((int) (point.x / scaling), width);
                }
            }
        }

        return scaled;
    }

    /**
     * readImageBounds puts height in x, so the result keeps that order and callers store x as
     * theight.
     */
    public static Point scaleFileSize(String fullpath, long rotation, int width) {
        Point point = readImageBounds(fullpath);
        return scalePoint(point, rotation, width);
    }

    /**
     * Converts the EXIF orientation tag to degrees as a string: 6 gives "90", 3 gives "180" and 8
     * gives "270". A missing tag, any other value or an IOException gives "0". buildPhotoJson
     * parses the result back to a long for scaleFileSize.
     */
    public static String getExifRotation(String fullpath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(fullpath);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (rotation == 6)
                return "90";
            else if (rotation == 3)
                return "180";
            else if (rotation == 8)
                return "270";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * cacheCursorRows reads these columns by index: 1 path, 2 display name, 3 size, 4 added time
     * in seconds, 5 bucket name, 6 local added day as text from SQLite date(), 7 modified time, 8
     * orientation. Reordering the array breaks those reads.
     */
    String[] imageProjection = {
            Images.Media._ID,
            Images.Media.DATA,
            Images.Media.DISPLAY_NAME,
            Images.Media.SIZE,
            Images.Media.DATE_ADDED,
            Images.Media.BUCKET_DISPLAY_NAME,
            "date(date_added,'unixepoch','localtime')",
            Images.Media.DATE_MODIFIED,
            Images.ImageColumns.ORIENTATION,
            Images.Media.MIME_TYPE,
            Images.Media.TITLE,
            Images.Media.BUCKET_ID,
            Images.Media.BUCKET_DISPLAY_NAME
    };
    /**
     * Must keep the same index layout as imageProjection. Index 4 here is DATE_ADDED.
     */
    String[] fileProjection = {
            Files.FileColumns._ID,
            Files.FileColumns.DATA,
            Files.FileColumns.DISPLAY_NAME,
            Files.FileColumns.SIZE,
            Files.FileColumns.DATE_ADDED,
            Files.FileColumns.BUCKET_DISPLAY_NAME,
            "date(date_added,'unixepoch','localtime')",
            Files.FileColumns.DATE_MODIFIED,
            Files.FileColumns.ORIENTATION,
            Files.FileColumns.MIME_TYPE,
            Files.FileColumns.TITLE,
            Files.FileColumns.BUCKET_ID,
            Files.FileColumns.BUCKET_DISPLAY_NAME
    };

    private static final String TAG = "PhotoUtil";
    /**
     * Writes three caches from the bucket map: every entry of the camera buckets under "camera",
     * each bucket's list under "gallery_" plus its name, and a summary list under "gallery". Each
     * bucket's summary is its first entry, which cachePhotos' sort order makes the newest, with a
     * "count" field added.
     */
    private void saveGalleryCache(Context context, Map<String, List<Map<String, Object>>> smap) {
        List<Map<String, Object>> tempMapList = new ArrayList<Map<String, Object>>();

        // Only names in StoragePaths.CAMERA_DIR_NAMES that exist as bucket keys contribute. The
        // maps are added by reference, and the removal loop below relies on this.
        for (String cp : StoragePaths.CAMERA_DIR_NAMES) {
            List<Map<String, Object>> cmap = smap.get(cp);
            if (cmap != null && cmap.size() > 0)
                tempMapList.addAll(cmap);
        }
        
        try{
            FileUtil.writeCacheMaps(context, tempMapList, "camera");
            Logger.info(TAG, "save camera photo is ok!");
        }catch(Exception e){
            e.printStackTrace();
        }
        
        /*
         *生成galleries 
         */
        FileUtil.deleteCacheFiles(context, "gallery_");

        Set<String> gkeys = smap.keySet();
        Map<String, Object> allGallery = new HashMap<String, Object>();
        List<Map<String, Object>> mgs = new ArrayList<Map<String, Object>>();
        for (String key : gkeys) {
            List<Map<String, Object>> list = smap.get(key);

            if (list == null || list.size() < 1)
                continue;

            Map<String, Object> map = list.get(0);
            // put changes the list's own first map, so "count" is also written into that bucket's
            // cache file below.
            map.put("count", list.size());
            // The all-photos summary is held apart so that it can be placed first after sorting.
            // If that key is absent, an empty map takes index 0.
            if (key.equals(context.getString(R.string.str256))) {
                allGallery = map;
            } else {
                mgs.add(map);
            }
            // tempMapList holds the same map objects as the camera buckets, so a camera bucket's
            // summary matches one of them and is removed. This leaves camera folders out of the
            // summary list.
            for(int i=0;i<tempMapList.size();i++){
                Object tobj = tempMapList.get(i);
                mgs.remove(tobj);
            }
            try{
                FileUtil.writeCacheMaps(context, list, "gallery_" + key);
                Logger.info(TAG, "save " + key + " photo is ok!");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
        try{
            // Collator.getInstance() uses the default locale, so bucket names are ordered by that
            // locale's rules before the all-photos summary is inserted at index 0.
            Collator collato = Collator.getInstance();
            Collections.sort(mgs,new GalleryNameComparator(collato));
            mgs.add(0, allGallery);
            FileUtil.writeCacheMaps(context, mgs, "gallery");
            Logger.info(TAG, "save gallery list is ok!");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts rows matching cachePhotos' selection whose file exists and whose path is either under
     * this app's package name or outside a no-media directory. Returns 0 when no cursor is
     * obtained or the query throws. An exception while iterating returns the count reached so far.
     */
    public static long countImages(Context context) {
        // Paths under externalImageDir or secondaryImageDir become OR alternatives to the size
        // rule. An empty directory setting drops its clause.
        String imageDirs = " or " + MediaStore.Files.FileColumns.DATA + " like '"
                + DranelioApplication.getInstance().externalImageDir + "/%'";
        if (TextUtils.isEmpty(DranelioApplication.getInstance().externalImageDir)) {
            imageDirs = "";
        }

        String imageDirs2 = " or " + MediaStore.Files.FileColumns.DATA + " like '"
                + DranelioApplication.getInstance().secondaryImageDir + "/%'";
        if (TextUtils.isEmpty(DranelioApplication.getInstance().secondaryImageDir)) {
            imageDirs2 = "";
        }

        Cursor fileCursor = null;
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                String filterarg = "";
                if (AppPrefs.isShowHiddenFile(context) == false)
                    filterarg = " and " + Files.FileColumns.DATA + " not like '%/.%'";

                String itemSelection;
                if (AppPrefs.isHasPhotoFilter(context)) {
                    // AND binds tighter than OR, so the inner group reads (non-empty bucket and
                    // size of at least 51200 bytes) or path in either image directory. The MIME
                    // check applies to all of these. filterarg, when set, drops any path
                    // containing "/.".
                    itemSelection = "((" + Files.FileColumns.BUCKET_DISPLAY_NAME + " not in ('')" + " and "
                            + MediaStore.Files.FileColumns.SIZE + ">=51200" + imageDirs + imageDirs2 + ")"
                            + " and "
                            + MediaStore.Files.FileColumns.MIME_TYPE + " like 'image/%'" + ")" + filterarg;
                } else {
                    itemSelection = "(" + Files.FileColumns.BUCKET_DISPLAY_NAME + " not in ('')" + " and "
                            + MediaStore.Files.FileColumns.MIME_TYPE + " like 'image/%'" + ")" + filterarg;
                }
                if (context != null) {
                    fileCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                            new String[]{Files.FileColumns._ID, Files.FileColumns.DATA}, itemSelection, null, null);
                }
            } else {

                // Below API 11 the Images table holds only images, so there is no MIME clause, and
                // the hidden-file filter is not applied.
                String itemSelection;
                if (AppPrefs.isHasPhotoFilter(context)) {
                    itemSelection = Files.FileColumns.BUCKET_DISPLAY_NAME + " not in ('')" + " and "
                            + MediaStore.Files.FileColumns.SIZE + ">=51200" + imageDirs + imageDirs2;
                } else {
                    itemSelection = Files.FileColumns.BUCKET_DISPLAY_NAME + " not in ('')";
                }
                if (context != null) {
                    fileCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaColumns._ID, MediaColumns.DATA}, itemSelection, null, null);
                }
            }

            if (fileCursor == null) {
                return 0;
            }
            long count = 0;
            try {
                String datapath;
                while (fileCursor.moveToNext()) {
                    datapath = fileCursor.getString(1);
                    if (datapath != null) {
                        File f = new File(datapath);
                        if (f.exists()) {
                            if (datapath.contains(context.getPackageName())
                                    || !AppUtils.isInNoMediaDir(datapath, context))
                                count++;
                        }
                    }

                }
                return count;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return count;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            if (fileCursor != null) {
                fileCursor.close();
            }
        }
    }

    /**
     * Decodes only the header, so no pixels are allocated. The Point is built as (outHeight,
     * outWidth).
     */
    public static Point readImageBounds(String imageUrl){
        BitmapFactory.Options op=new BitmapFactory.Options();
        op.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(imageUrl, op);
        return new Point(op.outHeight,op.outWidth);
    }

    /**
     * Fits the upright image inside 1920x1080 while keeping its aspect ratio; smaller images keep
     * their size. Example: 4000x3000 at rotation 0 has a ratio of 1.33, below 1.78, so the height
     * is capped at 1080 and the width becomes 1440, returning (1080, 1440). At rotation 90 the
     * result is (1080, 810).
     */
    public static Point computeTargetSize(String filepath){
        Point rule = new Point(1920,1080);
        int rotation = ExifUtil.readRotation(filepath);
        BitmapFactory.Options op=new BitmapFactory.Options();
        op.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(filepath, op);

        float vw,vh;
        if(rotation != 0 && rotation !=180 ){
            vw=op.outHeight;
            vh=op.outWidth;
        }else {
            vw=op.outWidth;
            vh=op.outHeight;
        }
        if(vw > rule.x || vh > rule.y){
            if(vw/vh >= (float)rule.x/rule.y){
                vh=vh/vw*rule.x;
                vw=rule.x;
            }else{
                vw=vw/vh*rule.y;
                vh=rule.y;
            }
        }
        // x holds the height, y the width
        return new Point((int)vh,(int)vw);
    }

    /**
     * Decodes the image upright at the same size computeTargetSize reports. Returns null on open
     * failure or OutOfMemoryError.
     */
    public static Bitmap decodeThumbnail(String imageUrl) {
        Logger.info(TAG, "decodeBitmapFromDescriptor begin...");
        Bitmap bitmap = null;
        Point rule = new Point(1920,1080);
        ParcelFileDescriptor descriptor = ImageIoUtil.openFileDescriptor(imageUrl);
        if (descriptor != null) {
            try {
                int rotation = ExifUtil.readRotation(imageUrl);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                float c, vw, vh, tw, th;
                if(rotation != 0 && rotation !=180 ){
                    vw=options.outHeight;
                    vh=options.outWidth;
                }else {
                    vw=options.outWidth;
                    vh=options.outHeight;
                }
                if(vw > rule.x || vh > rule.y){
                    if(vw/vh >= (float)rule.x/rule.y){
                        tw=rule.x;
                        th=vh/vw*tw;
                    }else{
                        th=rule.y;
                        tw=vw/vh*th;
                    }
                }else {
                    th = vh;
                    tw = vw;
                }
                // c is how many times the upright width exceeds the target. Example: 4000x3000
                // targets 1440x1080, so c = 2.78 and inSampleSize is 2. An image already within
                // bounds gives c = 1 and is decoded at full size.
                c = vw/tw;

                options.inSampleSize = (int) c;

                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                if (rotation != 0) {
                    bitmap = ImageIoUtil.rotateBitmap(bitmap, rotation);
                }
                // inSampleSize never exceeds c, so the decoded bitmap is at least tw by th and
                // only needs scaling down here.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap,  (int) tw,  (int) th,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } catch (OutOfMemoryError ex) {
                bitmap = null;
                Logger.error(TAG, "Got oom exception " + ex);
            } finally {
                ImageIoUtil.closeQuietly(descriptor);
                Logger.info(TAG, "decodeBitmapFromDescriptor end...");
            }
        }
        return bitmap;
    }


    /**
     * Produces the same fields as a cacheCursorRows entry, with these differences: the path
     * timestamp is the file's lastModified in milliseconds, gallery is the camera string, name is
     * JSON-quoted, there is no tag, and the thumbnail rotation comes from EXIF.
     */
    @SuppressLint("SimpleDateFormat")
	public String buildPhotoJson(Context context, final String datapath,String name,final long size,final long date){
        File f=new File(datapath);
        Map <String,Object> map = new HashMap<String, Object>();
        // The "/cutimage/ts" and "/small/ts" prefixes are the form deleteFromMediaStore strips.
        // The embedded time changes the path whenever the file is modified.
        map.put("filepath", "/cutimage/ts" + f.lastModified() + datapath);
        map.put("name", ServiceMessages.jsonQuote(name));
        map.put("size", size);
        // DateFormat.format treats the long as a Number of milliseconds since the epoch.
        map.put("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
        map.put("date_added", DateFormatter.formatDateTime(date));
        map.put("gallery", context.getString(R.string.camera));
        map.put("oritation", "0");

        map.put("thumbpath", "/small/ts" + f.lastModified() + datapath);
        Point size1 = computeTargetSize(datapath);
        map.put("height", size1.x);
        map.put("width", size1.y);

        Point thumbanilSize = scaleFileSize(datapath, Long.valueOf(PhotoUtil.getExifRotation(datapath)), 180);
        map.put("theight",thumbanilSize.x);
        map.put("twidth", thumbanilSize.y);


        return ServiceMessages.mapToJsonFields(map);
    }
    
    /**
     * Queries matching images newest first, by date_added then _id, and passes the cursor to
     * cacheCursorRows. The cursor is closed even if caching throws. The order decides which
     * entries fill the 100-item all-photos list and which entry represents each bucket in the
     * summary.
     */
    public void cachePhotos(Context context){
        Logger.info(TAG, "PhotoUtil start");
        Cursor fileCursor = null;
        String imageDirs = " or " + MediaStore.Files.FileColumns.DATA + " like '"
                + DranelioApplication.getInstance().externalImageDir + "/%'";
        if (TextUtils.isEmpty(DranelioApplication.getInstance().externalImageDir)) {
            imageDirs = "";
        }

        String imageDirs2 = " or " + MediaStore.Files.FileColumns.DATA + " like '"
                + DranelioApplication.getInstance().secondaryImageDir + "/%'";
        if (TextUtils.isEmpty(DranelioApplication.getInstance().secondaryImageDir)) {
            imageDirs2 = "";
        }

        try {
            if (Build.VERSION.SDK_INT >= 11) {
                String filterarg = "";
                if (AppPrefs.isShowHiddenFile(context) == false)
                    filterarg = " and " + Files.FileColumns.DATA + " not like '%/.%'";

                String itemSelection;

                if (AppPrefs.isHasPhotoFilter(context)) {
                    itemSelection = "((" + Files.FileColumns.BUCKET_DISPLAY_NAME + " not in ('')" + " and "
                            + MediaStore.Files.FileColumns.SIZE + ">=51200" + imageDirs + imageDirs2 + ")"
                            + " and "
                            + MediaStore.Files.FileColumns.MIME_TYPE + " like 'image/%'" + ")" + filterarg;
                } else {
                    itemSelection = "(" + Files.FileColumns.BUCKET_DISPLAY_NAME + " not in ('')" + " and "
                            + MediaStore.Files.FileColumns.MIME_TYPE + " like 'image/%'" + ")" + filterarg;
                }
                // Without a context no query runs; the cursor stays null and cacheCursorRows
                // returns at once.
                if (context != null) {
                    fileCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                            fileProjection, itemSelection, null, "date_added desc, _id desc");
                }

            } else {

                String itemSelection;

                if (AppPrefs.isHasPhotoFilter(context)) {
                    itemSelection = Files.FileColumns.BUCKET_DISPLAY_NAME + " not in ('')" + " and "
                            + MediaStore.Files.FileColumns.SIZE + ">=51200" + imageDirs + imageDirs2;
                } else {
                    itemSelection = Files.FileColumns.BUCKET_DISPLAY_NAME + " not in ('')";
                }
                if (context != null) {
                    fileCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            imageProjection, itemSelection, null, "date_added desc, _id desc");
                }

            }

            cacheCursorRows(context, fileCursor);
        } finally {

            if (fileCursor != null) {
                fileCursor.close();
            }
        }
    }
    /**
     * Groups one map per row by bucket name, plus a capped all-photos list keyed by
     * R.string.str256, then writes the caches. The cursor must follow the column order of
     * imageProjection or fileProjection, and it is not closed here.
     */
    public void cacheCursorRows(Context context, Cursor fileCursor){
        if (fileCursor == null) {
            return;
        }

        Map<String, List<Map<String, Object>>> smap = new HashMap<String, List<Map<String, Object>>>();
        String datapath;
        while (fileCursor.moveToNext()) {
            // The try sits inside the loop, so a row that throws is skipped and the remaining rows
            // are still processed.
            try {

                datapath = fileCursor.getString(1);
                if (datapath != null) {

                    File f = new File(datapath);
                    if (f.exists()) {
                        if (datapath.contains(context.getPackageName())
                                || !AppUtils.isInNoMediaDir(datapath, context)) {
                            Map <String,Object> map = new HashMap<String, Object>();
                            // DATE_MODIFIED is preferred as the path timestamp. A value below 1
                            // falls back to DATE_ADDED from column 4.
                            long date = fileCursor.getLong(7);
                            if(date<1){
                                date=fileCursor.getLong(4);
                            }
                            map.put("filepath", "/cutimage/ts" + date + datapath);
                            map.put("tag", ServiceMessages.sourceLabelFor(context,datapath));
                            map.put("name", fileCursor.getString(2));
                            map.put("size", fileCursor.getLong(3));
                            // Column 4 holds seconds, so it is multiplied by 1000 for
                            // DateFormatter. "date" takes the ready-made day string from column 6.
                            String date_added=DateFormatter.formatDateTime(fileCursor.getLong(4)*1000);
                            map.put("date", fileCursor.getString(6));
                            map.put("date_added",date_added);
                            map.put("gallery", fileCursor.getString(5));
                            map.put("oritation", "0");
                            map.put("thumbpath", "/small/ts" + date + datapath);
                            Point size = computeTargetSize(datapath);
                            map.put("height", size.x);
                            map.put("width", size.y);


                            // Column 8 is MediaStore's orientation in degrees, used here in place
                            // of reading EXIF.
                            Point thumbanilSize = scaleFileSize(datapath, fileCursor.getLong(8), 180);
                            map.put("theight",thumbanilSize.x);
                            map.put("twidth", thumbanilSize.y);

                            // Entries keep cursor order within each bucket, so index 0 is the
                            // newest entry and becomes the summary in saveGalleryCache.
                            List<Map<String, Object>> list = smap.get(map.get("gallery"));
                            if (list == null) {
                                list = new ArrayList<Map<String, Object>>();
                                smap.put((String) map.get("gallery"), list);
                            }
                            list.add(map);

                            // add to all
                            list = smap.get(context.getString(R.string.str256));

                            if (list == null) {
                                list = new ArrayList<Map<String, Object>>();
                                smap.put(context.getString(R.string.str256), list);
                            }
                            // the all-photos list keeps only the first 100 entries
                            if (list.size() < 100) {
                                // The all-photos entry is a separate copy whose gallery is the
                                // all-photos name. The bucket map, and the "count" later added to
                                // it, are therefore not shared with this list.
                                Map<String, Object> cache = new HashMap<String, Object>();
                                cache.put("filepath", map.get("filepath"));
                                cache.put("tag", map.get("tag") );
                                cache.put("name", map.get("name") );
                                cache.put("size", map.get("size"));
                                cache.put("date",  map.get("date"));
                                cache.put("date_added",  map.get("date_added"));
                                cache.put("gallery",  context.getString(R.string.str256));
                                cache.put("oritation", "0"  );

                                cache.put("thumbpath", map.get("thumbpath"));
                                cache.put("height", map.get("height"));
                                cache.put("width", map.get("width"));
                                cache.put("theight", map.get("theight"));
                                cache.put("twidth", map.get("twidth"));
                                list.add(cache);
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Logger.info(TAG,"PhotoUtil end,save cache begin....");
        saveGalleryCache(context,smap);
        Logger.info(TAG,"save cache end");
    }
    
    /**
     * Each call starts a new thread that builds the JSON for req and posts the reply through the
     * service. Nothing here waits for the thread or limits how many run.
     */
    public void startSave(NetworkService context,HistoryRecord req,String f){
        Thread td = new Thread(new PhotoSaveTask(this,context,req,f));
        td.start();
    }
}
