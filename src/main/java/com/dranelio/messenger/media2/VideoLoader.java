/*
 * Queries the media store for video files and builds VideoPayload items sorted by title. On API
 * 11+ it matches by file extension, and on older versions it reads the whole video table. load()
 * queues a VideoLoadTask on the single-thread executor; the result goes through the handler to the
 * ListCallback set by setCallback. previousCount makes a repeated row count return RESULT_SAME,
 * and nothing is delivered then.
 */
package com.dranelio.messenger.media2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.messenger.model.VideoPayload;

import java.io.File;
import java.util.List;

public class VideoLoader extends BaseMediaLoader {

    /**
     * Index 6 is the title and 7 the duration; loadVideos stores the title in the payload's
     * thumbnail field.
     */
    String[] videoProjection = {"_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "duration"};
    String[] filesVideoProjection = {"_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "duration"};
    ListCallback callback;

    public VideoLoader(Context ctx) {
        super(ctx);
    }

    /**
     * The finally block closes the cursor on every return path. There is no size minimum and no
     * extra-directory clause.
     */
    ResultCode loadVideos(final List<VideoPayload> items) {
        Cursor cur = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                String selection = "(_data like '%.avi' or _data like '%.rm' or _data like '%.wmv' or _data like '%.mov' or _data like '%.3gp' or _data like '%.mp4' or _data like '%.m4v' or _data like '%.mkv' or _data like '%.asf' or _data like '%.flv' or _data like '%.rmvb' or _data like '%.mpeg' or _data like '%.divx' or _data like '%.xvid' or _data like '%.vob' or _data like '%.f4v' or _data like '%.webm' or _data like '%.mpg' ) "
                        + (AppPrefs.isShowHiddenFile(context) ? "" : " and _data not like '%/.%'");

                cur = context == null ? null : context.getContentResolver().query(MediaStore.Files.getContentUri("external"), filesVideoProjection, selection, null, "title");

            } else if (context != null) {

                // This branch passes no selection, so the hidden-file preference and the extension
                // list do not apply before API 11.
                cur = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, "title");
            }

            if (cur == null) {
                previousCount = -1;
                return ResultCode.RESULT_NULL;
            }

            // An empty result is reported once as RESULT_0. After that, an unchanged count, empty
            // or not, gives RESULT_SAME.
            final int newCount = cur.getCount();
            if (newCount == 0 && previousCount != newCount) {
                previousCount = 0;
                return ResultCode.RESULT_0;
            } else if (previousCount == newCount) {
                return ResultCode.RESULT_SAME;
            }

            previousCount = newCount;

            // getCount leaves the cursor before the first row, so moveToNext visits each row once.
            while (cur.moveToNext()) {
                String path = cur.getString(1);
                if (path == null || !new File(path).exists()) {
                    continue;
                }

                // Files for which AppUtils.isInNoMediaDir is true are dropped unless the path
                // contains this app's package name.
                if (context == null || path.contains(context.getPackageName()) || !AppUtils.isInNoMediaDir(path, context)) {
                    VideoPayload payload = new VideoPayload();
                    payload.mediaId = cur.getLong(0);
                    payload.filePath = cur.getString(1);
                    payload.resName = cur.getString(2);
                    payload.thumbnail = cur.getString(6);
                    payload.createTime = cur.getLong(4);
                    payload.fileSize = cur.getLong(3);
                    payload.durationMs = cur.getLong(7);
                    items.add(payload);
                }
            }

            return ResultCode.RESULT_SUCCESS;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    public void load() {
        executor.execute(new VideoLoadTask(this));
    }

    public void setCallback(ListCallback cb) {
        this.callback = cb;
    }
}
