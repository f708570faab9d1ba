/*
 * Queries the media store for images in two modes. Camera mode lists camera-named buckets newest
 * first, grouped by day. Bucket mode lists all other buckets, grouped by bucket, with a folder
 * summary per bucket. load(folder) queues an ImageLoadTask on the single-thread executor; that
 * task picks the mode and posts the result through the handler to the callback. Both modes share
 * previousCount, so a run whose row count equals the previous run of either mode returns
 * RESULT_SAME and delivers nothing. Each mode can append a placeholder item with orientation -1
 * after the real ones.
 */
package com.dranelio.messenger.media2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dranelio.DranelioApplication;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;
import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.model.PayloadInfo;

import java.io.File;
import java.util.List;

public class ImageLoader extends BaseMediaLoader {

    /**
     * Index 7 is bucket_id and 8 is bucket_display_name; loadImageBuckets stores them in caption
     * and thumbPath.
     */
    String[] imageProjection = {"_id", "_data", "_display_name", "_size", "date_added", "mime_type", "title", "bucket_id", "bucket_display_name"};
    /**
     * Same layout, except that index 4 is date_modified. On API 11+ createTime therefore holds the
     * modification time, while the sort still uses date_added.
     */
    String[] imageFilesProjection = {"_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "bucket_id", "bucket_display_name"};   
    /**
     * Used by loadCameraImages. Index 7 is an SQLite date() expression giving the local calendar
     * day of date_added as text, which serves as the group key.
     */
    String[] imageQueryProjection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_ADDED,
        MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.TITLE, "date(" + MediaStore.Images.ImageColumns.DATE_ADDED + ",'unixepoch','localtime')"};
    ImageCallback callback;

    public ImageLoader(Context ctx) {
        super(ctx);
    }

    /**
     * Each kept item's thumbPath holds its day string and its orientation holds a 1-based group
     * number. For example, three photos from two days, newest first, give orientations 1, 1, 2.
     */
    ImageResult loadCameraImages(final List<ImagePayload> items) {
        Cursor cur = null;
        // With the photo filter preference on, images under 51200 bytes (50 KB) are excluded.
        // Bucket names are matched exactly, hence the case variants in the list. This mode applies
        // no extra directories and no hidden-file filter.
        String selection = AppPrefs.isHasPhotoFilter(context) ? MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','Pictures','Photo','My Photo','My camera','photo','My Pictures','camera','DCIM') and " + MediaStore.Images.ImageColumns.SIZE + ">=51200" : MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','Pictures','Photo','My Photo','My camera','photo','My Pictures','camera','DCIM')";

        cur = context == null ? null : context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageQueryProjection, selection, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc, " + MediaStore.Images.ImageColumns._ID + " desc");

        if (cur == null) {
            previousCount = -1;
            return ImageResult.RESULT_NULL;
        }

        // Only the row count is compared. The first empty result gives RESULT_0, and a count equal
        // to the previous one gives RESULT_SAME.
        final int newCount = cur.getCount();
        if (newCount == 0 && previousCount != newCount) {
            previousCount = 0;
            cur.close();
            return ImageResult.RESULT_0;
        } else if (previousCount == newCount) {
            cur.close();
            return ImageResult.RESULT_SAME;
        }

        // Set before the existence check, so rows for missing files still count.
        previousCount = newCount;

        int tmponedt = 0;
        String tmpSdCardpath = "";

        for (int i = 0; i < newCount; i++) {
            cur.moveToPosition(i);
            String path = cur.getString(1);

            if (path == null || !new File(path).exists()) {
                continue;
            }

            final String curPath = cur.getString(7);

            ImagePayload payload = new ImagePayload();

            // A new group starts whenever the day string differs, ignoring case, from that of the
            // previous kept row.
            if (tmpSdCardpath == null || !tmpSdCardpath.equalsIgnoreCase(curPath)) {
                tmpSdCardpath = curPath;
                tmponedt++;
            }

            payload.mediaId = cur.getLong(0);
            payload.filePath = cur.getString(1);
            payload.resName = cur.getString(2);
            payload.fileSize = cur.getLong(3);
            payload.createTime = cur.getLong(4);
            // Here thumbPath carries the day string, not an image path.
            payload.thumbPath = tmpSdCardpath;
            payload.orientation = tmponedt;
            payload.selected = false;
            items.add(payload);
        }

        // trailing placeholder entry
        if (newCount > 0) {
            // Added whenever the cursor had rows, even if every row was skipped, so the list can
            // hold only this entry. Its orientation of -1 differs from real groups, which start at
            // 1, and its fileSize is left unset.
            ImagePayload payload = new ImagePayload();
            payload.mediaId = 0;
            payload.filePath = "";
            payload.resName = "";
            payload.createTime = 0;
            payload.thumbPath = "";
            payload.selected = false;
            payload.orientation = -1;
            items.add(payload);
        }

        cur.close();
        
        return ImageResult.RESULT_SUCCESS;

    }

    /**
     * Lists images outside the camera-named buckets. They are ordered by lowercase bucket name,
     * then bucket_id, then newest first. One PayloadInfo is built per run of consecutive kept rows
     * sharing a bucket_id. The finally block closes the cursor on every exit, including the early
     * RESULT_0 and RESULT_SAME returns.
     */
    final ImageResult loadImageBuckets(final List<ImagePayload> items, final List<PayloadInfo> itemFolder) {
        Cursor cur = null;

        try {

            // The extra directories are used only in the photo-filter branch. Because AND binds
            // tighter than OR, files under them pass regardless of bucket and size.
            String extCond = "";
            if (!TextUtils.isEmpty(DranelioApplication.getInstance().externalImageDir)) {
                extCond = " or _data like '" + DranelioApplication.getInstance().externalImageDir + "/%'";
            }

            String secCond = "";
            if (!TextUtils.isEmpty(DranelioApplication.getInstance().secondaryImageDir)) {
                secCond = " or _data like '" + DranelioApplication.getInstance().secondaryImageDir + "/%'";
            }

            // API 11+ queries the files table, so the mime_type clause keeps out non-image files;
            // the hidden-path exclusion applies only on this branch.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                String hiden = AppPrefs.isShowHiddenFile(context) ? "" : " and _data not like '%/.%'";

                String selection = AppPrefs.isHasPhotoFilter(context) ? "((" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " not in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','Pictures','Photo','My Photo','My camera','photo','My Pictures','camera','DCIM') and _size>=51200" + extCond + secCond + ") and mime_type like 'image/%')" + hiden
                        : "(" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " not in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','Pictures','Photo','My Photo','My camera','photo','My Pictures','camera','DCIM') and mime_type like 'image/%')" + hiden
                        ;

                cur = context == null ? null : context.getContentResolver().query(MediaStore.Files.getContentUri("external"), imageFilesProjection, selection, null, "lower(bucket_display_name) ,bucket_id,date_added desc");

            } else {

                // This table holds only images, so no mime clause is needed. Without parentheses,
                // the extra directories again bypass the bucket and size tests.
                String selection = AppPrefs.isHasPhotoFilter(context) ? MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " not in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','Pictures','Photo','My Photo','My camera','photo','My Pictures','camera','DCIM') and _size>=51200" + extCond + secCond
                        : MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " not in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','Pictures','Photo','My Photo','My camera','photo','My Pictures','camera','DCIM')";
                cur = context == null ? null : context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, selection, null, "lower(bucket_display_name) ,bucket_id,date_added desc");
            }

            Logger.error("ImageWork", "cur=" + cur);
            if (cur == null) {
                previousCount = -1;
                return ImageResult.RESULT_NULL;
            }

            final int newCount = cur.getCount();
            Logger.error("ImageWork", "newCount=" + newCount + "----oldCount=" + previousCount);

            if (newCount == 0 && previousCount != newCount) {
                previousCount = 0;

                return ImageResult.RESULT_0;
            } else if (previousCount == newCount) {
                return ImageResult.RESULT_SAME;
            }

            previousCount = newCount;

            // tmponedt numbers buckets from 1, and tmponedt2 counts the kept items in the current
            // bucket.
            String tmpSdCardpath = "";
            int tmponedt = 0;

            int tmponedt2 = 0;

            for (int i = 0; i < newCount; i++) {
                cur.moveToPosition(i);
                String path = cur.getString(1);

                if (path == null || !new File(path).exists()) {
                    continue;
                }

                // Files for which AppUtils.isInNoMediaDir is true are dropped unless the path
                // contains this app's package name.
                if (path.contains(context.getPackageName()) || !AppUtils.isInNoMediaDir(path, context)) {

                    ImagePayload payload = new ImagePayload();

                    payload.mediaId = cur.getLong(0);
                    payload.filePath = path;
                    payload.resName = cur.getString(2);
                    payload.fileSize = cur.getLong(3);
                    payload.createTime = cur.getLong(4);
                    payload.caption = cur.getString(7);
                    payload.thumbPath = cur.getString(8);

                    // a new bucket starts a new folder entry
                    if (tmpSdCardpath == null || !tmpSdCardpath.equalsIgnoreCase(payload.caption))
                    {
                        tmpSdCardpath = payload.caption;
                        tmponedt++;
                        tmponedt2 = 0;

                        // The folder entry takes key = bucket name, value = bucket_id and message
                        // = the first kept file's path. Given the date_added desc order within a
                        // bucket, that path belongs to its newest kept image.
                        PayloadInfo itemFolderInfo = new PayloadInfo();
                        itemFolderInfo.checked = false;
                        itemFolderInfo.key = payload.thumbPath;
                        itemFolderInfo.value = payload.caption;
                        itemFolderInfo.message = payload.filePath;

                        itemFolder.add(itemFolderInfo);

                    }

                    // Updated for every item, status ends as the bucket's kept-item count; for
                    // example, a bucket with three kept images ends with status 3.
                    tmponedt2++;
                    if (itemFolder.size() > 0) {
                        itemFolder.get(itemFolder.size() - 1).status = tmponedt2;
                    }

                    // Since tmponedt grows exactly when a folder entry is added, an item's folder
                    // entry sits at index orientation - 1.
                    payload.orientation = tmponedt;
                    payload.selected = false;
                    items.add(payload);
                }
            }

            // trailing placeholder entry
            if (tmponedt2 > 0) {
                // Appended only when at least one item was kept, whereas camera mode checks the
                // raw row count.
                ImagePayload payload = new ImagePayload();
                payload.mediaId = 0;
                payload.filePath = "";
                payload.resName = "";
                payload.createTime = 0;
                payload.thumbPath = "";
                payload.selected = false;
                payload.orientation = -1;
                items.add(payload);
            }
            return ImageResult.RESULT_SUCCESS;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    public void setCallback(ImageCallback cb) {
        this.callback = cb;
    }

    /**
     * Any folder value other than "camera" selects the bucket listing.
     */
    public void load(String folder) {
        executor.execute(new ImageLoadTask(this, folder));
    }

}
