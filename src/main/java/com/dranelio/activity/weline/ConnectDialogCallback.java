/*
 * Applies the user's answer to a consent dialog. Either button sets the global debug flag and the
 * network binder's share flag to the same value, then sends that value to the channel receiver as
 * a Boolean message.
 */
package com.dranelio.activity.weline;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;
import com.dranelio.views.materialdesign.dialog.MaterialDialog.ButtonCallback;

class ConnectDialogCallback extends ButtonCallback {
    final ConnectFragment fragment;
    /**
     * The last answer: false until the positive button is pressed, and set back to false by the
     * negative button.
     */
    boolean agreed;

    ConnectDialogCallback(ConnectFragment connectfragment) {
        agreed = false;
        fragment = connectfragment;
    }

    @Override
    public void onNegative(MaterialDialog materialdialog) {
        super.onNegative(materialdialog);
        agreed = false;
        DranelioApplication.debugMode = agreed;
        fragment.mainActivity.networkService.binder.shareEnabled = agreed;
        fragment.channelReceiver.send(new ChannelMessage(-1325400045, Boolean.valueOf(agreed)));
    }

    @Override
    public void onPositive(MaterialDialog materialdialog) {
        super.onPositive(materialdialog);
        agreed = true;
        DranelioApplication.debugMode = agreed;
        fragment.mainActivity.networkService.binder.shareEnabled = agreed;
        fragment.channelReceiver.send(new ChannelMessage(-1325400045, Boolean.valueOf(agreed)));
    }
}
