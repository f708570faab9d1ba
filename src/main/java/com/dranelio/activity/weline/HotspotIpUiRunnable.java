/*
 * On the UI thread, hands a usable hotspot address to the network service binder and refreshes the
 * connect fragment. If polling found no address, it shows a failure toast and toggles the access
 * point.
 */
package com.dranelio.activity.weline;

import android.text.TextUtils;
import android.widget.Toast;

class HotspotIpUiRunnable implements Runnable {
    final HotspotIpRunnable task;

    HotspotIpUiRunnable(HotspotIpRunnable hotspotiprunnable) {
        task = hotspotiprunnable;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(task.fragment.pendingText) && !task.fragment.pendingText.equalsIgnoreCase("xxx")) {
            task.fragment.mainActivity.networkService.binder.setIpAddress(task.fragment.pendingText);
            task.fragment.refreshState();
        } else {
            Toast.makeText(task.fragment.mainActivity, "Failure turning on Wi-Fi hotspot in your device. Please check and try again", Toast.LENGTH_LONG).show();
            task.fragment.toggleAp();
        }
    }
}
