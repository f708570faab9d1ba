/*
 * Handles the long-press action sheet for one history entry. Each of the four rows logs its own
 * click event and then sends, opens, deletes or shows details for the entry through the fragment.
 * Any other index does nothing and logs nothing.
 */
package com.dranelio.messenger;

import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.statistics.EventTracker;
import com.dranelio.util2.FileEntry;

class HistoryLongClickListener implements AndouDialog.OnActionSheetItemClick {
    final HistoryFragment fragment;
    final FileEntry item;

    HistoryLongClickListener(HistoryFragment fragment, FileEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onItemClick(int i) {
        switch (i) {
            case 0:
                // The event is logged before the action runs, so the tap is recorded even if the
                // action fails.
                EventTracker.trackClick(fragment.getActivity(), "history_longclick_send");
                fragment.sendItem(item);
                break;
            case 1:
                EventTracker.trackClick(fragment.getActivity(), "history_longclick_open");
                fragment.openEntry(item);
                break;
            case 2:
                EventTracker.trackClick(fragment.getActivity(), "history_longclick_delete");
                // The false flag is passed straight through; only removeEntry gives it meaning,
                // and the short-press sheet passes the same value.
                fragment.removeEntry(item, false);
                break;
            case 3:
                EventTracker.trackClick(fragment.getActivity(), "history_longclick_detail");
                fragment.showInfoDialog(item);
                break;
        }
    }
}
