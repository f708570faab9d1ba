/*
 * Runs off the UI thread to settle a connect attempt from the fragment's network flags. With Wi-Fi
 * connected, it polls for the device IP into pendingText and posts ConnectResultRunnable.
 * Otherwise it posts one of three dismiss runnables, chosen by whether the network is unavailable
 * and whether Wi-Fi is enabled.
 */
package com.dranelio.activity.weline;

import android.os.Looper;
import android.text.TextUtils;

import com.dranelio.activity.weline.network.WifiUtil;

class ConnectCheckRunnable implements Runnable {
    final ConnectFragment fragment;

    ConnectCheckRunnable(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void run() {
        int i = 0;
        // Gives this worker thread a Looper, which Android requires before a Handler can be
        // created on it.
        Looper.prepare();
        if (!fragment.isNetNotAvailable) {
            if (fragment.isWifiConnected) {
                fragment.pendingText = WifiUtil.getIpAddress(fragment.mainActivity);
                fragment.isOpeningWifi = true;

                // Poll for the address, at most 50 times 100 ms apart
                do {
                    // An empty value or "xxx" counts as not ready. The first other value ends the
                    // loop early; otherwise it stops after 50 sleeps, about 5 seconds, with
                    // pendingText holding the last read.
                    if (!TextUtils.isEmpty(fragment.pendingText) && !fragment.pendingText.equalsIgnoreCase("xxx"))
                        break;
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException interruptedexception) {
                        interruptedexception.printStackTrace();
                    }
                    fragment.pendingText = WifiUtil.getIpAddress(fragment.mainActivity);
                    i++;
                } while (i < 50);
                fragment.mainActivity.runOnUiThread(new ConnectResultRunnable(this));
            } else if (WifiUtil.isWifiEnabled(fragment.mainActivity)) {
                fragment.mainActivity.runOnUiThread(new DismissThenDelayRunnable(this));
            } else {
                fragment.mainActivity.runOnUiThread(new DismissAndFinishRunnable(this));
            }
        } else {
            fragment.mainActivity.runOnUiThread(new DismissRunnable(this));
        }
    }
}
