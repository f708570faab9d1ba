package com.dranelio.messenger.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.dranelio.image.util.ResizingImageWorker;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Icons of media items by MediaStore id, loaded on a MediaIconThread, with the same size states
 * as FriendAvatarLoader: 0 needs a load, 1 is requested, 2 is done. mediaType picks what the
 * thread loads: 10 image thumbnail, 11 video thumbnail, 12 album art at screen size, 13 album art.
 */
public class MediaIconLoader implements Handler.Callback {

    private final int placeholderResId;
    final Context context;
    final int mediaType;
    int thumbWidth;
    int thumbHeight;
    private boolean loadScheduled;
    private boolean stopped;
    private final ConcurrentHashMap cache = new ConcurrentHashMap();
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private MediaIconThread loaderThread;
    final Handler handler = new Handler(this);

    public MediaIconLoader(Context context, int placeholderResId, int mediaType) {
        this.placeholderResId = placeholderResId;
        this.context = context;
        this.mediaType = mediaType;
    }

    /**
     * Size of the image and video thumbnails, in pixels.
     */
    public void setIconSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
    }

    /**
     * Marks the entry done even when icon is null: the placeholder then stays.
     */
    void putIcon(long id, Bitmap icon) {
        if (!stopped) {
            SizedSoftRefThird sizeRef = new SizedSoftRefThird();
            sizeRef.size = 2;
            if (icon != null) {
                sizeRef.ref = new SoftReference(icon);
            }
            cache.put(Long.valueOf(id), sizeRef);
        }
    }

    /**
     * Only entries at 0 are collected; moving them to 1 keeps them from being requested twice.
     */
    void collectRequests(ArrayList loadRequests) {
        loadRequests.clear();
        Iterator iterator = pendingViews.values().iterator();
        while (iterator.hasNext()) {
            Long id = (Long) iterator.next();
            SizedSoftRefThird sizeRef = (SizedSoftRefThird) cache.get(id);
            if (sizeRef != null && sizeRef.size == 0) {
                sizeRef.size = 1;
                loadRequests.add(id);
            }
        }
    }

    /**
     * The album's art decoded to cover width x height; null when the album has none.
     */
    Bitmap loadAlbumThumb(long albumId, int width, int height, ContentResolver resolver) {
        Uri uri = ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"), albumId);
        ParcelFileDescriptor fd = null;
        try {
            fd = resolver.openFileDescriptor(uri, "r");
            if (fd == null) {
                return null;
            }
            FileDescriptor fs = fd.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fs, null, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = ResizingImageWorker.calculateInSampleSize(options, width, height);
            return BitmapFactory.decodeFileDescriptor(fs, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The largest power of two that keeps both sides at or above reqSize.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        return ResizingImageWorker.calculateInSampleSize(options, reqSize, reqSize);
    }

    /**
     * Returns true when the view has its final image. A cleared soft ref resets the entry to 0 for
     * another load.
     */
    private boolean loadCachedIcon(ImageView view, Long id) {
        SizedSoftRefThird sizeRef = (SizedSoftRefThird) cache.get(id);
        if (sizeRef == null) {
            sizeRef = new SizedSoftRefThird();
            cache.put(id, sizeRef);
        } else if (sizeRef.size == 2) {
            if (sizeRef.ref == null) {
                view.setImageResource(placeholderResId);
                return true;
            }
            Bitmap icon = (Bitmap) sizeRef.ref.get();
            if (icon != null) {
                view.setImageBitmap(icon);
                return true;
            }
            sizeRef.ref = null;
        }

        view.setImageResource(placeholderResId);
        sizeRef.size = 0;
        return false;
    }

    private void scheduleLoad() {
        if (!loadScheduled) {
            loadScheduled = true;
            handler.sendEmptyMessage(MESSAGE_START_LOADER);
        }
    }

    private void processPendingViews() {
        Iterator iterator = pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView) iterator.next();
            Long id = (Long) pendingViews.get(view);
            if (loadCachedIcon(view, id)) {
                iterator.remove();
            }
        }

        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    public void loadIcon(ImageView view, long id) {
        Long key = Long.valueOf(id);
        if (loadCachedIcon(view, key)) {
            pendingViews.remove(view);
        } else {
            // Keyed by view, so a rebound view keeps only its latest id.
            pendingViews.put(view, key);
            if (!stopped) {
                scheduleLoad();
            }
        }
    }

    /**
     * Reschedules any requests that were queued while paused.
     */
    public void resume() {
        stopped = false;
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    public void pause() {
        stopped = true;
    }

    /**
     * Drops the pending views and cached icons and ends the loader thread.
     */
    public void release() {
        stopped = true;
        pendingViews.clear();
        cache.clear();
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_START_LOADER: {
                loadScheduled = false;
                if (!stopped) {
                    if (loaderThread == null) {
                        loaderThread = new MediaIconThread(this, context.getContentResolver());
                        loaderThread.start();
                    }
                    loaderThread.requestLoad();
                }
                return true;
            }

            case MESSAGE_PROCESS_PENDING_VIEWS: {
                if (!stopped) {
                    processPendingViews();
                }
                return true;
            }
        }

        return false;
    }

    private static final int MESSAGE_START_LOADER = 1;
    private static final int MESSAGE_PROCESS_PENDING_VIEWS = 2;

}
