/*
 * Routes list taps in the history fragment. In selection mode, a tap toggles the row's checkbox
 * and updates the selected count. Otherwise the tapped entry goes to handleEntryClick, and
 * handleItemClick is called when that returns false.
 */
package com.dranelio.messenger;

import android.view.View;
import android.widget.AdapterView;

import com.dranelio.messenger.download.HistoryItemView;
import com.dranelio.util2.FileEntry;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryFragment fragment;

    ItemClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // Positions at or past items.size() are ignored, since no entry exists for them.
        if (position < fragment.items.size()) {
            if (fragment.adapter.isSelectionMode()) {
                Object tag = view.getTag();
                if (tag instanceof HistoryItemView) {
                    HistoryItemView itemView = (HistoryItemView)tag;
                    itemView.toggleChecked();
                }

                fragment.updateSelectCount(fragment.adapter.countChecked());
            } else {
                FileEntry entry = (FileEntry)fragment.items.get(position);
                if (!fragment.handleEntryClick(entry)) {
                    fragment.handleItemClick(parent, view, position, rowId);
                }
            }
        }

    }
}
