/*
 * Runnable that moves the device onto a target phone's Wi-Fi network, holding the activity's lock
 * while it works. When wifi is false, run only logs. When it is true, run stops the AP monitor and
 * waits for the active network to finish connecting or disconnecting. It then registers the
 * network status receiver. Only if the connected BSSID differs from the target's does it save the
 * current network id and call tryWifiConnect.
 */
package com.dranelio.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dranelio.connectphone.errors.PhoneEndpoint;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

class ConnectWifiRunnable implements Runnable {
    final ConnectMainActivity activity;
    PhoneEndpoint target;
    boolean wifi;

    public ConnectWifiRunnable(ConnectMainActivity outer, PhoneEndpoint end, boolean flag) {
        this.activity = outer;
        wifi = false;
        target = end;
        wifi = flag;
    }

    @Override
    public void run() {
        Logger.info("connect_friend", "--connect wifi?");
        // Everything runs under activity.lock, so this step is serialized with any other code that
        // synchronizes on that object.
        synchronized (activity.lock) {
            if (wifi) {
                activity.stopApMonitor();
                int count = 0;
                NetworkInfo.State state = null;
                ConnectivityManager cmanager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cmanager.getActiveNetworkInfo();
                if (info != null) {
                    state = info.getState();
                }
                // wait a bounded time while the network is switching
                while (state == NetworkInfo.State.CONNECTING || state == NetworkInfo.State.DISCONNECTING) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // the network is asked again each round
                    info = cmanager.getActiveNetworkInfo();
                    state = info == null ? null : info.getState();
                    // count is tested before it is incremented, so the loop breaks on round 502.
                    // That is at most about 502 sleeps of 10 ms, roughly 5 seconds, and the code
                    // carries on even if the network is still switching.
                    if (count++ > 500) {
                        break;
                    }
                }
                activity.registerNetworkStatusReceiver();
                if (!activity.connectedBssid.equals(target.getBssid())) {
                    // -1 means no earlier network id is held. The id is captured only once, and
                    // only when the connected SSID is non-empty and AppUtils.isGmxOrGmaName
                    // returns false for it.
                    if (activity.apHelper.isWifiConnected() && ConnectMainActivity.lastSavedNetworkId == -1) {
                        String ssid = activity.apHelper.getConnectedSsid();
                        if (!TextUtils.isEmpty(ssid) && !AppUtils.isGmxOrGmaName(ssid))
                            ConnectMainActivity.lastSavedNetworkId = activity.apHelper.getConnectedNetworkId();
                    }
                    activity.tryWifiConnect(target);
                }
            }

        }
    }
}
