package com.dranelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranelio.R;

/**
 * What the main screen hears: the group's friends as the group owner's server announces them
 * (RECEIVE_FRIENDS_INFO: the JSON list "CurrentIpList", "status" "kick" when this phone was turned
 * out), a picture to show on the friend's phone (IMAGE_SLIDE), and apps installed or removed.
 */
class MainBroadcastReceiver extends BroadcastReceiver {
    static final String FRIENDS_INFO = "cn.andoumiao2.action.RECEIVE_FRIENDS_INFO";
    static final String IMAGE_SLIDE = "cn.andoumiao2.messenger.action.IMAGE_SLIDE";

    final ConnectMainActivity activity;

    MainBroadcastReceiver(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (FRIENDS_INFO.equals(action)) {
            activity.onFriendsChanged(intent.getStringExtra("CurrentIpList"), intent.getStringExtra("status"));
        } else if (IMAGE_SLIDE.equals(action)) {
            activity.showDialog(activity, activity.getString(R.string.slide_sending));
            new ImageFetchThread(activity, intent.getStringExtra("image_path")).start();
        } else if (activity.dranelioFragment.appFragment != null) {
            activity.dranelioFragment.appFragment.onPackageChanged(intent);
        }
    }
}
