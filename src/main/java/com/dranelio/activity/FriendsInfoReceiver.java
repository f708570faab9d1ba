package com.dranelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The group's friends as the group owner's server announces them (RECEIVE_FRIENDS_INFO): the
 * JSON list "CurrentIpList" and the "status" ("kick" when this phone was turned out).
 */
class FriendsInfoReceiver extends BroadcastReceiver {
    final ConnectMainActivity activity;

    FriendsInfoReceiver(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onFriendsChanged(intent.getStringExtra("CurrentIpList"), intent.getStringExtra("status"));
    }
}
