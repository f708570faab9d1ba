/*
 * Background work behind the delete button. It logs a click event, deletes the selected entries
 * for the captured tab, and then posts a completion task to the clicked view.
 */
package com.dranelio.messenger;

import android.view.View;

import com.dranelio.statistics.EventTracker;

class HistoryDeleteThread implements Runnable {
    final HistoryDeleteClickListener listener;
    final Object tag;
    final View view;

    HistoryDeleteThread(HistoryDeleteClickListener listener, Object tag, View view) {
        this.listener = listener;
        this.tag = tag;
        this.view = view;
    }

    public void run() {
        EventTracker.trackClick(listener.fragment.getActivity(), "history_delete_histories");
        listener.fragment.deleteSelected(false, tag);
        // View.post runs the completion on the main thread, because the dialog and views must not
        // be touched from this worker.
        view.post(new HistoryDeleteDoneRunnable(this));
    }
}
