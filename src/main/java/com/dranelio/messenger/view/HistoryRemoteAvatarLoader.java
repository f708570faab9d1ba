package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Avatars of remote devices, read from the profile provider by device key, with the same size
 * states as FriendAvatarLoader: 0 needs a load, 1 is requested, 2 is done.
 */
public class HistoryRemoteAvatarLoader implements Handler.Callback {

    private final int placeholderResId;
    private final Context context;
    private boolean loadScheduled;
    private boolean stopped;
    private final ConcurrentHashMap cache = new ConcurrentHashMap();
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private HistoryRemoteAvatarThread loaderThread;
    final Handler handler = new Handler(this);

    public HistoryRemoteAvatarLoader(Context context, int placeholderResId) {
        this.placeholderResId = placeholderResId;
        this.context = context;
    }

    /**
     * Marks the entry done even when avatar is null: the placeholder then stays until the cache
     * is cleared.
     */
    void putAvatar(String key, Bitmap avatar) {
        if (!stopped) {
            SizedSoftRefAlt sizeRef = new SizedSoftRefAlt();
            sizeRef.size = 2;
            if (avatar != null) {
                sizeRef.ref = new SoftReference(avatar);
            }
            cache.put(key, sizeRef);
        }
    }

    /**
     * Only entries at 0 are collected; moving them to 1 keeps them from being requested twice.
     */
    void collectPendingUrls(ArrayList loadRequests) {
        loadRequests.clear();
        Iterator iterator = pendingViews.values().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            SizedSoftRefAlt sizeRef = (SizedSoftRefAlt) cache.get(key);
            if (sizeRef != null && sizeRef.size == 0) {
                sizeRef.size = 1;
                loadRequests.add(key);
            }
        }
    }

    /**
     * Returns true when the view has its final image. A cleared soft ref resets the entry to 0 for
     * another load.
     */
    private boolean loadCachedAvatar(ImageView view, String key) {
        SizedSoftRefAlt sizeRef = (SizedSoftRefAlt) cache.get(key);
        if (sizeRef == null) {
            sizeRef = new SizedSoftRefAlt();
            cache.put(key, sizeRef);
        } else if (sizeRef.size == 2) {
            if (sizeRef.ref == null) {
                view.setImageResource(placeholderResId);
                return true;
            }
            Bitmap avatar = (Bitmap) sizeRef.ref.get();
            if (avatar != null) {
                view.setImageBitmap(avatar);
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
            String key = (String) pendingViews.get(view);
            if (loadCachedAvatar(view, key)) {
                iterator.remove();
            }
        }

        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    public void loadAvatar(ImageView view, String key) {
        if (TextUtils.isEmpty(key)) {
            view.setImageResource(placeholderResId);
            pendingViews.remove(view);
            return;
        }
        if (loadCachedAvatar(view, key)) {
            pendingViews.remove(view);
        } else {
            // Keyed by view, so a rebound view keeps only its latest key.
            pendingViews.put(view, key);
            if (!stopped) {
                scheduleLoad();
            }
        }
    }

    public void start() {
        resume();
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

    public void resumeWork() {
        resume();
    }

    public void pauseWork() {
        pause();
    }

    /**
     * Pauses, then drops the pending views and the cached avatars.
     */
    public void handleLowMemory() {
        pause();
        pendingViews.clear();
        cache.clear();
    }

    /**
     * Frees the caches and ends the loader thread; a later request starts a new one.
     */
    public void release() {
        handleLowMemory();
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
                        loaderThread = new HistoryRemoteAvatarThread(this, context);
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
