/*
 * Enters search mode by telling the host activity that search is on and hiding the history
 * fragment's bottom bar.
 */
package com.dranelio.messenger;

class HistoryShowSearchRunnable implements Runnable {
    final HistoryFragment fragment;

    HistoryShowSearchRunnable(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.activity.setSearchMode(true);
        fragment.setBottomBarVisible(false);
    }
}
