/*
 * Runs on the thread started by AppClickListener and passes the row holder, the item and the URL
 * to the fragment's downloadApk.
 */
package com.dranelio.activity.ranking;

import android.os.Looper;

class InstallRunnable implements Runnable {

    final AppClickListener clickListener;
    private final String downloadUrl;

    InstallRunnable(AppClickListener clickListener) {
        this.clickListener = clickListener;
        // The URL is captured before the thread starts.
        this.downloadUrl = clickListener.adapter.downloadUrl;
    }

    @Override
    public void run() {
        // Gives this new thread a message queue, which Android requires before a Handler can be
        // created on it.
        Looper.prepare();
        clickListener.adapter.fragment.downloadApk(clickListener.holder, clickListener.app, downloadUrl);
    }
}
