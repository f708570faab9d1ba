/*
 * Runnable posted by ConnectCallback that, when it runs, refreshes the dranelio fragment through
 * the callback's activity.
 */
package com.dranelio.activity;

class DelayedRefreshRunnable2 implements Runnable {

    final ConnectCallback callback;

    DelayedRefreshRunnable2(ConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.refreshDranelioFragment();
    }
}
