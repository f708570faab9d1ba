package com.dranelio.messenger.slide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImageShow$FinishMe extends BroadcastReceiver {
    final ImageShow activity;

    ImageShow$FinishMe(ImageShow imageshow) {
        super();
        activity = imageshow;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
