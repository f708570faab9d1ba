package com.dranelio.messenger.view;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Avatars of remote devices, read from the profile provider by device key on a
 * HistoryRemoteAvatarThread.
 */
public class HistoryRemoteAvatarLoader extends SoftImageLoader {

    public HistoryRemoteAvatarLoader(Context context, int placeholderResId) {
        super(context, placeholderResId);
    }

    @Override
    HandlerThread newLoaderThread() {
        return new HistoryRemoteAvatarThread(this, context);
    }

    @Override
    void requestLoad(HandlerThread thread) {
        ((HistoryRemoteAvatarThread) thread).requestLoad();
    }

    public void loadAvatar(ImageView view, String key) {
        if (TextUtils.isEmpty(key)) {
            showPlaceholder(view);
        } else {
            load(view, key);
        }
    }

    public void start() {
        resume();
    }

    public void resumeWork() {
        resume();
    }

    public void pauseWork() {
        pause();
    }
}
