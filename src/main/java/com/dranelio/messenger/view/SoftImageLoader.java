package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The part HistoryRemoteAvatarLoader and MediaIconLoader share, after FriendAvatarLoader: images
 * soft-cached by key, views waiting for their key, and a loader thread that the subclass makes.
 * An entry's size is 0 when it needs a load, 1 once requested, 2 when done.
 */
public abstract class SoftImageLoader implements Handler.Callback {

    private final int placeholderResId;
    final Context context;
    private boolean loadScheduled;
    private boolean stopped;
    private final ConcurrentHashMap cache = new ConcurrentHashMap();
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private HandlerThread loaderThread;
    final Handler handler = new Handler(this);

    SoftImageLoader(Context context, int placeholderResId) {
        this.placeholderResId = placeholderResId;
        this.context = context;
    }

    /**
     * A new loader thread for this loader, not yet started.
     */
    abstract HandlerThread newLoaderThread();

    /**
     * Asks the loader thread for one pass over the pending keys.
     */
    abstract void requestLoad(HandlerThread thread);

    /**
     * Marks the entry done even when image is null: the placeholder then stays until the cache is
     * cleared.
     */
    void put(Object key, Bitmap image) {
        if (!stopped) {
            SizedSoftRefAlt sizeRef = new SizedSoftRefAlt();
            sizeRef.size = 2;
            if (image != null) {
                sizeRef.ref = new SoftReference(image);
            }
            cache.put(key, sizeRef);
        }
    }

    /**
     * Only entries at 0 are collected; moving them to 1 keeps them from being requested twice.
     */
    void collectRequests(ArrayList loadRequests) {
        loadRequests.clear();
        Iterator iterator = pendingViews.values().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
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
    private boolean loadCached(ImageView view, Object key) {
        SizedSoftRefAlt sizeRef = (SizedSoftRefAlt) cache.get(key);
        if (sizeRef == null) {
            sizeRef = new SizedSoftRefAlt();
            cache.put(key, sizeRef);
        } else if (sizeRef.size == 2) {
            if (sizeRef.ref == null) {
                view.setImageResource(placeholderResId);
                return true;
            }
            Bitmap image = (Bitmap) sizeRef.ref.get();
            if (image != null) {
                view.setImageBitmap(image);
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
            if (loadCached(view, pendingViews.get(view))) {
                iterator.remove();
            }
        }

        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    /**
     * Shows the key's image, or the placeholder until it is loaded.
     */
    void load(ImageView view, Object key) {
        if (loadCached(view, key)) {
            pendingViews.remove(view);
        } else {
            // Keyed by view, so a rebound view keeps only its latest key.
            pendingViews.put(view, key);
            if (!stopped) {
                scheduleLoad();
            }
        }
    }

    /**
     * Shows the placeholder and drops the view's pending request.
     */
    void showPlaceholder(ImageView view) {
        view.setImageResource(placeholderResId);
        pendingViews.remove(view);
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
     * Pauses, then drops the pending views and the cached images.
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
                        loaderThread = newLoaderThread();
                        loaderThread.start();
                    }
                    requestLoad(loaderThread);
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
