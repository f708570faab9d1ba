/*
 * Background task that polls the hotspot helper for an IP address into pendingText, then posts
 * HotspotIpUiRunnable to the UI thread to act on what it found.
 */
package com.dranelio.activity.weline;

import android.text.TextUtils;

class HotspotIpRunnable implements Runnable {
    final ConnectFragment fragment;

    HotspotIpRunnable(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void run() {
        fragment.pendingText = fragment.wifiApHelper.getIpAddress();
        int i = 0;
        // Poll for the address, at most 50 times 100 ms apart
        do {
            // Empty or "xxx" counts as no address. Any other value ends the polling early;
            // otherwise the last read after 50 tries is passed on.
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

        fragment.mainActivity.runOnUiThread(new HotspotIpUiRunnable(this));
    }
}
