/*
 * Leaves search mode by telling the host activity that search is off and making the history
 * fragment's bottom bar visible again.
 */
package com.dranelio.messenger;

class HistoryHideSearchRunnable implements Runnable {
    final HistoryFragment fragment;

    HistoryHideSearchRunnable(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.activity.setSearchMode(false);
        fragment.setBottomBarVisible(true);
    }
}
