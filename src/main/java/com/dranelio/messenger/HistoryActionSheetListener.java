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
        // Index 0 opens the entry and 1 deletes it. Other indices are ignored.
        switch (i) {
            case 0:
                HistoryFragment.openItem(fragment, item);
                break;
            case 1:
                HistoryFragment.deleteItem(fragment, item, false);
                break;
        }
    }
}
