package com.dranelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The "slide" action of the picture pages (IMAGE_SLIDE, extra "image_path"): the picture goes to
 * the friend's screen.
 */
class ImageSlideReceiver extends BroadcastReceiver {
    final ConnectMainActivity activity;

    ImageSlideReceiver(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.slideImage(intent.getStringExtra("image_path"));
    }
}
