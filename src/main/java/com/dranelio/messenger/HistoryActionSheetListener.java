/*
 * Maps a tapped action-sheet row to an operation on one history entry through the owning fragment.
 * Row 0 opens the entry, row 1 removes it, and any other index does nothing.
 */
package com.dranelio.messenger;

import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.util2.FileEntry;

class HistoryActionSheetListener implements AndouDialog.OnActionSheetItemClick {
    final HistoryFragment fragment;
    final FileEntry item;

    HistoryActionSheetListener(HistoryFragment fragment, FileEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onItemClick(int i) {
        switch (i) {
            case 0:
                fragment.openEntry(item);
                break;
            case 1:
                fragment.removeEntry(item, false);
                break;
        }
    }
}
