package com.dranelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dranelio.util2.AppUtils;

/**
 * Once this phone is on a friend's hotspot, it keeps the hotspot's BSSID and announces itself to
 * the group owner (ApOnlineThread).
 */
class NetworkStatusReceiver extends BroadcastReceiver {
    final ConnectMainActivity activity;

    NetworkStatusReceiver(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info == null || !info.isConnected()) {
            return;
        }
        WifiInfo wifi = activity.wifiManager.getConnectionInfo();
        if (wifi != null && (AppUtils.isGmxOrGmaName(wifi.getSSID()) || AppUtils.isGmfName(wifi.getSSID()))
                && !activity.scanInProgress) {
            activity.connectedBssid = wifi.getBSSID();
            activity.scanInProgress = true;
            new ApOnlineThread(activity, activity).start();
        }
    }
}
