/*
 * When the dialog's positive button is pressed, sends a phone-disconnected message through the
 * network fragment's channel receiver, then asks the main activity to switch to fragment 1048576.
 */
package com.dranelio.activity.weline;

import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;
import com.dranelio.views.materialdesign.dialog.MaterialDialog.ButtonCallback;

class NetworkPositiveCallback extends ButtonCallback {
    final NetworkFragment fragment;

    NetworkPositiveCallback(NetworkFragment networkfragment) {
        fragment = networkfragment;
    }

    @Override
    public void onPositive(MaterialDialog materialdialog) {
        super.onPositive(materialdialog);
        fragment.channelReceiver.send(new ChannelMessage(-1325400057, ServiceMessages.phoneDisconnectedMessage()));
        fragment.mainActivity.switchFragment(1048576);
    }
}
