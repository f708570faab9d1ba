package com.dranelio.activity;

import android.view.View;

import com.dranelio.util2.AppPrefs;

/**
 * The pending dialog's accept button: the phone keeps its network for the group from now on.
 */
class AcceptClickListener implements View.OnClickListener {
    final MainMessageHandler handler;

    AcceptClickListener(MainMessageHandler handler) {
        this.handler = handler;
    }

    public void onClick(View view) {
        AppPrefs.setNeedNet(handler.activity, true);
        handler.activity.pendingDialog.dismiss();
    }
}
