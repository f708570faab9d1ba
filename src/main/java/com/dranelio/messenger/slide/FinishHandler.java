/*
 * Handler that finishes its ImageShow on any message. It lets BackRequestThread close the activity
 * from a worker thread.
 */
package com.dranelio.messenger.slide;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler {
    final ImageShow activity;

    FinishHandler(ImageShow imageshow) {
        super();
        activity = imageshow;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.finish();
    }
}
