/*
 * Posted to the list view to select an active entry's position, which is taken when the task is
 * posted, not when it runs.
 */
package com.dranelio.messenger.history;

class ScrollToPositionTask implements Runnable {
    final HistoryAdapter owner;
    final int position;

    ScrollToPositionTask(HistoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.listView.setSelection(position);
    }
}
