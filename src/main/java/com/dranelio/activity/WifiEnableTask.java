/*
 * Turns Wi-Fi on through the activity's WifiManager if it is off; when Wi-Fi is already on,
 * nothing happens.
 */
package com.dranelio.activity;

class WifiEnableTask implements Runnable {
    final ConnectMainActivity activity;

    WifiEnableTask(ConnectMainActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void run() {
        if (!activity.wifiManager.isWifiEnabled()) {
            activity.wifiManager.setWifiEnabled(true);
        }
    }
}
