/*
 * Posted to a row's view after its entry is removed, to redraw only its progress bar and size
 * text.
 */
package com.dranelio.messenger.history;

class ItemProgressTask implements Runnable {
    final HistoryAdapter owner;
    final HistoryItemView view;

    ItemProgressTask(HistoryAdapter owner, HistoryItemView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.updateProgress();
    }
}
