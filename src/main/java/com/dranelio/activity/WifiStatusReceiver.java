package com.dranelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Waits for Wi-Fi to be off (WifiToggleTask turns it off first), then switches the hotspot on.
 */
class WifiStatusReceiver extends BroadcastReceiver {
    final ConnectMainActivity activity;

    WifiStatusReceiver(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            activity.unregisterWifiStatusReceiver();
            activity.apHelper.setWifiApEnabled(null, true);
        }
    }
}
