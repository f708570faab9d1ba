/*
 * Turns selection on or off for every image in one header's group when that header's check view is
 * clicked. It flips the group's entry in checkedStates and repaints every matching header. It sets
 * each group item's selected flag, recounts the selected items across the whole list and reports
 * that count. Finally it refreshes the selected mark on each tracked cell.
 */
package com.dranelio.messenger.media;

import android.view.View;

import com.dranelio.R;
import com.dranelio.messenger.model.ImagePayload;

import java.util.Iterator;

class CheckboxClickListener implements View.OnClickListener {

    final ImageGridAdapter adapter;
    final int position;

    CheckboxClickListener(ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View gridView) {

        // The group id is the orientation of the item at the position captured when the header was
        // bound; selected is the group's state before this click.
        long adapterId = adapter.getHeaderId(position);
        boolean selected = adapter.checkedStates.get((int)adapterId, false);
        Iterator it = adapter.headerHolders.iterator();

        while (it.hasNext()) {

            HeaderHolder holder = (HeaderHolder)it.next();
            if (holder.itemId == adapterId) {
                if (selected)
                    holder.checkView.setBackgroundResource(R.drawable.checkbox_disable);
                else
                    holder.checkView.setBackgroundResource(R.drawable.checkbox_enable);
            }
        }
        // SparseBooleanArray takes int keys, so the long orientation is narrowed.
        adapter.checkedStates.put((int)adapterId, !selected);

        // The count covers all items, not just this group, so selections in other groups stay in
        // the total: 3 selected elsewhere plus a group of 5 switched on gives 8.
        int count = 0;

        for (Iterator localIterator = adapter.items.iterator(); localIterator.hasNext(); ) {

            ImagePayload entry = (ImagePayload)localIterator.next();
            if (entry.orientation == adapter.getHeaderId(position))
                entry.selected = (!selected);
            if (entry.selected)
                count++;
        }

        adapter.updateSelectedCount(count);

        for (Iterator localIterator = adapter.holders.iterator(); localIterator.hasNext(); ) {

            ImageItemHolder localImageItemHolder = (ImageItemHolder)localIterator.next();
            // holder.position is the item index recorded by getView, so each tracked cell reads
            // its own item's flag.
            ImagePayload entry = (ImagePayload)adapter.items.get(localImageItemHolder.position);
            int visibility;
            if (entry.selected)
                visibility = View.VISIBLE;
            else
                visibility = View.GONE;
            localImageItemHolder.selectedMark.setVisibility(visibility);
        }

    }
}
