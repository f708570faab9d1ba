/*
 * When run, shows the host activity's top bar and hides the fragment's bottom bar.
 */
package com.dranelio.messenger;

class RefreshRunnable implements Runnable {
    final HistoryFragment fragment;

    RefreshRunnable(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.activity.setTopBarVisible(true);
        fragment.setBottomBarVisible(false);
    }
}
