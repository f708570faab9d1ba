/*
 * Runnable that re-enables the history fragment's multi-select button when it runs.
 */
package com.dranelio.messenger;

class HistoryEnableRunnable implements Runnable {
    final HistoryFragment fragment;

    HistoryEnableRunnable(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.multiSelectButton.setEnabled(true);
    }
}
