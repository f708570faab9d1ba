/*
 * Appends the active tab's source list to the visible items and redraws. The tab, received or
 * sent, is chosen by the filter button's tag; any other tag adds nothing but still refreshes.
 */
package com.dranelio.messenger;

class HistoryRefreshRunnable implements Runnable {
    final HistoryFragment fragment;

    HistoryRefreshRunnable(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if ("receive".equals(fragment.filterButton.getTag())) {
            fragment.items.addAll(fragment.receivedItems);
        } else if ("send".equals(fragment.filterButton.getTag())) {
            fragment.items.addAll(fragment.sentItems);
        }
        fragment.refreshList();
    }
}
