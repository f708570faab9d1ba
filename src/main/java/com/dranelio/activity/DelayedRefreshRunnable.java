/*
 * Runnable posted by ConnectClickListener; when run, it asks that listener's activity to refresh
 * its dranelio fragment.
 */
package com.dranelio.activity;

class DelayedRefreshRunnable implements Runnable {
    final ConnectClickListener listener;

    DelayedRefreshRunnable(ConnectClickListener connectclicklistener) {
        listener = connectclicklistener;
    }

    @Override
    public void run() {
        listener.activity.refreshDranelioFragment();
    }
}
