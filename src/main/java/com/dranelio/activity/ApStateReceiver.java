package com.dranelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.service.GetApIpService;

/**
 * The hotspot of a group being created: once it is up the group is ready (message 208) and its
 * address is looked up (GetApIpService); when it fails or goes down, the connection panel follows.
 */
class ApStateReceiver extends BroadcastReceiver {
    final ConnectMainActivity activity;

    ApStateReceiver(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DialogState state = ConnectionStateHolder.state;
        switch (WifiApStateMap.$SwitchMap$com$dranelio$util2$WifiApState[activity.apHelper.getWifiApState().ordinal()]) {
            case 2:
                if (state == DialogState.STATE_CREATED) {
                    activity.connectionDialog.setState(DialogState.STATE_NORMAL);
                }
                break;
            case 4:
                // the hotspot's address is looked up and announced
                context.startService(new Intent(context, GetApIpService.class));
                if (state == DialogState.STATE_CREATING) {
                    activity.mainHandler.sendEmptyMessage(208);
                }
                break;
            case 5:
                if (state == DialogState.STATE_CREATING) {
                    activity.connectionDialog.setState(DialogState.STATE_CREATE_FAILURE);
                }
                break;
            default:
                break;
        }
    }
}
