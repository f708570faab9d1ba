/*
 * Calls removeSavedWifiNetworks and then restoreWifiState, in that order, on whichever thread runs
 * it.
 */
package com.dranelio.activity;

class RefreshStateTask implements Runnable {
    final ConnectMainActivity activity;

    RefreshStateTask(ConnectMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        activity.removeSavedWifiNetworks();
        activity.restoreWifiState();
    }
}
