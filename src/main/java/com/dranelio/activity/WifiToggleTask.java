/*
 * Sets the static dranelioPageActive flag, then flips the radio. With Wi-Fi on, it registers the
 * status receiver and turns Wi-Fi off. With Wi-Fi off, it unregisters the receiver and enables the
 * hotspot with a null configuration.
 */
package com.dranelio.activity;

public class WifiToggleTask implements Runnable {
    final ConnectMainActivity activity;

    public WifiToggleTask(ConnectMainActivity activity) {
        super();
        this.activity = activity;

    }

    public void run() {
        ConnectMainActivity.dranelioPageActive = true;
        if (activity.wifiManager.isWifiEnabled()) {
            activity.registerWifiStatusReceiver();
            activity.wifiManager.setWifiEnabled(false);
        } else {
            activity.unregisterWifiStatusReceiver();
            activity.apHelper.setWifiApEnabled(null, true);
        }
    }
}
