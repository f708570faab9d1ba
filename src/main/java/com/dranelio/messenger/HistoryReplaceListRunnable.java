/*
 * Replaces the visible history items with a loaded list, but only if the tab that list was loaded
 * for is still the selected one. This way, a load that finishes after the user has switched tabs
 * cannot overwrite the newer tab.
 */
package com.dranelio.messenger;

import java.util.List;

class HistoryReplaceListRunnable implements Runnable {
    final HistoryFragment fragment;
    final Object tag;
    final List items;

    HistoryReplaceListRunnable(HistoryFragment fragment, Object tag, List items) {
        this.fragment = fragment;
        this.tag = tag;
        this.items = items;
    }

    public void run() {
        if (tag.equals(fragment.filterButton.getTag())) {
            fragment.items.clear();
            fragment.items.addAll(items);
            fragment.refreshList();
        }
    }
}
