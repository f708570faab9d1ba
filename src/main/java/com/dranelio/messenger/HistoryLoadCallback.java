/*
 * Runnable that deletes, through the owning fragment, the record whose id the given
 * HistoryLoadThread carries.
 */
package com.dranelio.messenger;

class HistoryLoadCallback implements Runnable {
    final HistoryLoadThread thread;

    HistoryLoadCallback(HistoryLoadThread thread) {
        this.thread = thread;
    }

    public void run() {
        thread.fragment.deleteRecord(thread.id);
    }
}
