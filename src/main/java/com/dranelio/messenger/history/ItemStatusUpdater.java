/*
 * Rebinds a row to an added entry on the row's thread, then plays the finish transition when the
 * entry has priority 2.
 */
package com.dranelio.messenger.history;

import com.dranelio.util2.FileEntry;

class ItemStatusUpdater implements Runnable {
    final HistoryAdapter owner;
    final HistoryItemView view;
    final FileEntry item;

    ItemStatusUpdater(HistoryAdapter owner, HistoryItemView view, FileEntry item) {
        this.owner = owner;
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        view.setInfo(item);
        if (item.priority == 2) {
            view.animateToButton();
        }
    }
}
