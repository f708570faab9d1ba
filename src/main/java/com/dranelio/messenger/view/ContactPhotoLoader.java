/*
 * Caches contact photos decoded from byte arrays, keyed by uid and held through soft references,
 * and fills ImageViews from that cache. Views whose photo is not ready wait in pendingViews while
 * their cache entry moves through sampleSize states: 0 means wanted, 1 means handed out by
 * collectRequests, and 2 means putPhoto has stored a result, even a null one. Handler messages
 * drive the work: MESSAGE_START_LOADER creates a ContactPhotoQueryThread on first use and asks it
 * to load, and MESSAGE_PROCESS_PENDING_VIEWS retries the pending views against the cache.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ContactPhotoLoader implements Handler.Callback {

    static final String[] emptyStrings = new String[0];
    String[] keys;
    private ConcurrentHashMap pendingViews;
    // A soft cache for photos
    private ConcurrentHashMap cache;

    private Context context;

    // Loader status
    private boolean loadScheduled;

    // State variable
    private boolean stopped;

    // Thread loading contact photos from the content provider
    private ContactPhotoQueryThread loaderThread;

    Handler handler;

    // Id of the placeholder image
    private int placeholderResId;

    /**
     * Results are ignored once stopped. The entry becomes 2 even when the photo is null or
     * decoding runs out of memory, so later lookups show the placeholder instead of requesting the
     * photo again.
     */
    void putPhoto(long uid, byte[] photo) {
        if (!stopped) {
            SoftCacheEntry entry = new SoftCacheEntry();
            entry.sampleSize = 2;
            if (photo != null) {
                try {
                    Bitmap photoBitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length, null);
                    entry.cachedRef = new SoftReference(photoBitmap);
                } catch (OutOfMemoryError e) {
                }
            }
            cache.put(uid, entry);
        }
    }

    /**
     * Both output lists are cleared and refilled in step. Only uids whose entry is at 0 are taken
     * and moved to 1, so a uid is not requested twice; for example, pending uids 7 and 9 at states
     * 0 and 1 yield only 7L and "7". Uids with no cache entry are skipped.
     */
    void collectRequests(ArrayList loadRequests, ArrayList contacts) {
        loadRequests.clear();
        contacts.clear();
        Iterator iterator = pendingViews.values().iterator();
        while (iterator.hasNext()) {
            Long uid = (Long) iterator.next();
            SoftCacheEntry entry = (SoftCacheEntry) cache.get(uid);
            if (entry != null && entry.sampleSize == 0) {
                entry.sampleSize = 1;
                loadRequests.add(uid);
                contacts.add(uid.toString());
            }
        }
    }

    /**
     * Returns true when the view shows its final image, either the photo or the placeholder for a
     * known-missing photo. A new key gets an entry at 0. A soft reference that has been collected
     * is dropped and its entry goes back to 0 for reloading. An entry already at 1 is also reset
     * to 0, so it can be collected again.
     */
    private boolean loadCachedPhoto(ImageView view, long key) {
        SoftCacheEntry entry = (SoftCacheEntry) cache.get(key);
        if (entry == null) {
            entry = new SoftCacheEntry();
            cache.put(key, entry);
        } else if (entry.sampleSize == 2) {
            if (entry.cachedRef == null) {
                view.setImageResource(placeholderResId);
                return true;
            }
            Bitmap photo = (Bitmap) entry.cachedRef.get();
            if (photo != null) {
                view.setImageBitmap(photo);
                return true;
            }
            entry.cachedRef = null;
        }

        view.setImageResource(placeholderResId);
        entry.sampleSize = 0;
        return false;
    }

    /**
     * loadScheduled merges repeated calls into one queued start message until handleMessage clears
     * the flag.
     */
    private void scheduleLoad() {
        if (!loadScheduled) {
            loadScheduled = true;
            handler.sendEmptyMessage(MESSAGE_START_LOADER);
        }
    }

    private void processPendingViews() {
        // Removing through this iterator during the walk is permitted for a ConcurrentHashMap key
        // set.
        Iterator iterator = pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView) iterator.next();
            Long uid = (Long) pendingViews.get(view);
            if (loadCachedPhoto(view, uid)) {
                iterator.remove();
            }
        }

        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    /**
     * Returns false for other message codes so the Handler can fall back to its own handling.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_START_LOADER: {
                loadScheduled = false;
                if (!stopped) {
                    if (loaderThread == null) {
                        loaderThread = new ContactPhotoQueryThread(this, context.getContentResolver());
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
