/*
 * Posted back to the UI thread after deletion finishes; it hides the progress dialog and toggles
 * the fragment's multi-select mode.
 */
package com.dranelio.messenger;

class HistoryDeleteDoneRunnable implements Runnable {
    final HistoryDeleteThread thread;

    HistoryDeleteDoneRunnable(HistoryDeleteThread thread) {
        this.thread = thread;
    }

    public void run() {
        thread.listener.fragment.hideDialog();
        thread.listener.fragment.toggleMultiSelect();
    }
}
