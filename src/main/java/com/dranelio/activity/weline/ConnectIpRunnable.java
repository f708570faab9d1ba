/*
 * Background task that waits for the hotspot helper to report an IP address. It stores each read
 * in the fragment's pendingText, then hands the result to ConnectIpUiRunnable on the UI thread.
 */
package com.dranelio.activity.weline;

import android.text.TextUtils;

class ConnectIpRunnable implements Runnable {
    final ConnectFragment fragment;

    ConnectIpRunnable(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void run() {
        fragment.pendingText = fragment.wifiApHelper.getIpAddress();
        int i = 0;
        // Poll for the address, at most 50 times 100 ms apart
        do {
            // Empty or "xxx" means no address yet; any other value stops the polling at once.
            if (!TextUtils.isEmpty(fragment.pendingText) && !fragment.pendingText.equalsIgnoreCase("xxx"))
                break;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
            fragment.pendingText = fragment.wifiApHelper.getIpAddress();
            i++;
        } while (i < 50);

        fragment.mainActivity.runOnUiThread(new ConnectIpUiRunnable(this));
    }
}
