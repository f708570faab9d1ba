/*
 * Inserts a new history entry at the head of the fragment's received list (type 0) or sent list
 * (type 1). It rebuilds the visible list only when the filter button's tag shows that same tab.
 */
package com.dranelio.messenger;

import com.dranelio.util2.FileEntry;

class HistoryAddItemRunnable implements Runnable {
    final HistoryFragment fragment;
    final FileEntry item;

    HistoryAddItemRunnable(HistoryFragment fragment, FileEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    public void run() {
        // Entries of any other type are ignored, and both lists stay untouched.
        if (item.type == 0) {//接收记录
            fragment.receivedItems.add(0, item);//插入第一条

            // The visible list is a separate list, so it is cleared and refilled instead of just
            // prepended; this keeps it in the same newest-first order as its source.
            if ("receive".equals(fragment.filterButton.getTag())) {
                fragment.items.clear();
                fragment.items.addAll(fragment.receivedItems);
                fragment.refreshList();
            }

        } else if (item.type == 1) {
            fragment.sentItems.add(0, item);

            if ("send".equals(fragment.filterButton.getTag())) {
                fragment.items.clear();
                fragment.items.addAll(fragment.sentItems);
                fragment.refreshList();
            }
        }
    }
}
