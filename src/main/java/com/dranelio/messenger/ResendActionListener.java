/*
 * Reacts to an action-sheet choice for one history entry. Index 0 calls removeEntry on that entry
 * with false as the second argument; any other index does nothing.
 */
package com.dranelio.messenger;

import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.util2.FileEntry;

class ResendActionListener implements AndouDialog.OnActionSheetItemClick {
    final HistoryFragment fragment;
    final FileEntry item;

    ResendActionListener(HistoryFragment fragment, FileEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:
                fragment.removeEntry(item, false);
                break;
        }
    }
}
