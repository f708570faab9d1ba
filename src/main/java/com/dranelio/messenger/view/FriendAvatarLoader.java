/*
 * Holds friend avatar Bitmaps in a soft-reference cache keyed by friend id and fills ImageViews
 * from it, queuing views whose avatar is not ready. Cache entries move through size states: 0
 * means wanted, 1 means handed to the loader thread by collectPendingKeys, and 2 means putAvatar
 * has stored a result. The Handler is created with this object as its callback, on the
 * constructing thread's Looper; its messages start a FriendAvatarThread once and request loads, or
 * retry the pending views. Each time a cached avatar is shown, the friend with that id is found in
 * the shared list, and the avatar and details are written to the profile provider.
 */
package com.dranelio.messenger.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.provider.ProfileUris;
import com.dranelio.util2.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FriendAvatarLoader implements Handler.Callback {

    private final int placeholderResId;
    private final Context context;
    private boolean loadScheduled;
    private boolean stopped;
    private final ConcurrentHashMap cache = new ConcurrentHashMap();
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private FriendAvatarThread loaderThread;
    final Handler handler = new Handler(this);
    private List friends;

    public FriendAvatarLoader(Context context, int placeholderResId, List friends) {
        this.placeholderResId = placeholderResId;
        this.context = context;
        this.friends = friends;
    }

    /**
     * Rows are matched on _key equal to the friend's category, and the update is skipped when the
     * category is empty. The first matching row gives connect_times. With no match, a row is
     * inserted with connect_times 1; otherwise every matching row is updated to the stored value
     * plus one, so 3 becomes 4.
     */
    private void saveAvatar(TransferInfo friend, Bitmap photo) {
        String imei = friend.getCategory();
        Logger.info("avatar", "imei = " + imei);
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        String selection = "_key=?";
        String[] selectionArgs = {imei};
        Cursor cursor = cr.query(ProfileUris.CONTENT_URI, null, selection, selectionArgs, null);
        int count = 0;
        long times = 0;
        if (cursor != null) {
            count = cursor.getCount();
            if (cursor.moveToFirst()) {
                times = cursor.getLong(cursor.getColumnIndex("connect_times"));
            }
            cursor.close();
        }

        ContentValues args = new ContentValues();
        byte[] avatarBytes = compressBitmap(photo);
        args.put("_value", avatarBytes);
        // device_type is 0 for "android", 1 for "ios" and 2 otherwise; the match is
        // case-sensitive, unlike the icon choice in ConnectedFriendsItemView.
        int deviceType = 2;
        if ("android".equals(friend.getUrl())) {
            deviceType = 0;
        } else if ("ios".equals(friend.getUrl())) {
            deviceType = 1;
        }
        args.put("device_type", deviceType);
        args.put("nick_name", friend.getTitle());
        args.put("connect_date", System.currentTimeMillis());
        args.put("deleted", 0);
        args.put("_key_m", friend.getFilePath());

        if (count == 0) {
            args.put("_key", imei);
            args.put("connect_times", 1);
            Uri uri = cr.insert(ProfileUris.CONTENT_URI, args);
			Logger.info("FriendAvatarLoader", "-------insertMyCustomAvatar----uri = " + uri);
        } else {
            args.put("connect_times", times + 1);
            long result = cr.update(ProfileUris.CONTENT_URI, args, selection, selectionArgs);
			Logger.info("FriendAvatarLoader", "-------insertMyCustomAvatar----res = " + result);

        }
    }

    /**
     * Results are ignored once stopped. The state becomes 2 even for a null photo, so the view
     * then gets the placeholder and no further request.
     */
    void putAvatar(String id, Bitmap photo) {
        if (!stopped) {
            SizedSoftRef sizeRef = new SizedSoftRef();
            sizeRef.size = 2;
            if (photo != null) {
                try {
                    sizeRef.ref = new SoftReference(photo);
                } catch (OutOfMemoryError e) {
                }
            }
            cache.put(id, sizeRef);
        }
    }

    /**
     * Only ids at state 0 are collected, and they are moved to 1 so the same id is not requested
     * twice while it is loading; ids with no cache entry are skipped.
     */
    void collectPendingKeys(ArrayList loadRequests) {
        loadRequests.clear();
        Iterator iterator = pendingViews.values().iterator();
        while (iterator.hasNext()) {
            String friendId = (String) iterator.next();
            SizedSoftRef sizeRef = (SizedSoftRef) cache.get(friendId);
            if (sizeRef != null && sizeRef.size == 0) {
                sizeRef.size = 1;
                loadRequests.add(friendId);
            }
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect on the bytes produced.
     */
    private byte[] compressBitmap(final Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        //compress the bitmap to PNG format, the quality is 100 percent meaning lossless
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        //Put the compressed bitmap data from bitmap to the byte array
        byte[] bma = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bma;
    }

    /**
     * Returns true when the view is final. The provider write happens on every hit, so re-showing
     * the same cached avatar increments connect_times again. A cleared soft reference, or an entry
     * still at 1, falls through and is reset to 0 for reloading.
     */
    private boolean loadCachedAvatar(ImageView view, String key) {
        SizedSoftRef sizeRef = (SizedSoftRef) cache.get(key);
        if (sizeRef == null) {
            sizeRef = new SizedSoftRef();
            cache.put(key, sizeRef);
        } else if (sizeRef.size == 2) {
            if (sizeRef.ref == null) {
                view.setImageResource(placeholderResId);
                return true;
            }
            Bitmap photo = (Bitmap) sizeRef.ref.get();
            if (photo != null) {
                view.setImageBitmap(photo);
                // save avatar into provider
                for (Object obj : friends) {
                    TransferInfo friend = (TransferInfo) obj;
                    if (friend.getId().equals(key)) {
                        saveAvatar(friend, photo);
                        break;
                    }
                }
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

    /**
     * Emptying pendingViews first means pending views are not retried against the emptied cache.
     * System.gc is only a hint to the runtime.
     */
    public void clearCache() {
        pendingViews.clear();
        cache.clear();
        System.gc();
    }

    public void loadAvatar(ImageView view, String key) {
        // pendingViews is keyed by view, so removing the view drops any earlier request for it.
        // Otherwise a later retry could fill a reused view with a stale friend's avatar.
        if (TextUtils.isEmpty(key)) {
            view.setImageResource(placeholderResId);
            pendingViews.remove(view);
            return;
        }
        if (loadCachedAvatar(view, key)) {
            pendingViews.remove(view);
        } else {
            pendingViews.put(view, key);
            if (!stopped) {
                scheduleLoad();
            }
        }
    }

    /**
     * Reschedules loading for views still queued.
     */
    public void resume() {
        stopped = false;
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    /**
     * MESSAGE_START_LOADER clears loadScheduled before starting the thread, so a later
     * scheduleLoad can queue another start. Unknown codes return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_START_LOADER: {
                loadScheduled = false;
                if (!stopped) {
                    if (loaderThread == null) {
                        loaderThread = new FriendAvatarThread(this, context);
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
