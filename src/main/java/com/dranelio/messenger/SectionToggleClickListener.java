/*
 * Selects or deselects a whole section when its header toggle is tapped, then repaints the header
 * toggles, recounts the selection and refreshes the check marks of tracked cells.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.view.View;

import com.dranelio.messenger.model.AppPayload;

import java.util.Iterator;

class SectionToggleClickListener implements View.OnClickListener {
    final AppGridAdapter adapter;
    final long sectionType;

    SectionToggleClickListener(AppGridAdapter adapter, long sectionType) {
        this.adapter = adapter;
        this.sectionType = sectionType;
    }

    @Override
    public void onClick(View v) {
        // The stored state is read before it is flipped, so checked holds the old value; false
        // means this tap selects every entry whose flags equal sectionType.
        boolean checked = adapter.sectionChecked.get((int)sectionType, false);
        Iterator i = adapter.headerHolders.iterator();
        while (i.hasNext()) {
            HeaderViewHolder holder = (HeaderViewHolder)i.next();
            if (holder.sectionType == sectionType) {
                if(checked) {
                    holder.toggleView.setBackgroundResource(R.drawable.unselected);
                } else {
                    holder.toggleView.setBackgroundResource(R.drawable.selected);
                }

            }
        }
        adapter.sectionChecked.put((int)sectionType, !checked);
        Iterator k = adapter.items.iterator();
        // The count covers selected entries in every section, not only this one, so
        // setSectionCount receives the grid-wide total.
        int count = 0;
        while (k.hasNext()) {
            AppPayload payload = (AppPayload)k.next();
            if (payload.flags == sectionType) {
                payload.selected = !checked;
            }
            if (payload.selected) {
                count++;
            }
        }
        adapter.setSectionCount(count);
        adapter.fragment.notifyCountChanged();
        // Only holders still tracked by the adapter are repainted; other cells pick up the flag
        // when getView binds them.
        k = adapter.viewHolders.iterator();
        while (k.hasNext()) {
            AppViewHolder holder = (AppViewHolder)k.next();
            AppPayload payload = adapter.getPayload(holder.position);
            int visibility = payload.selected ? View.VISIBLE : View.GONE;
            holder.checkMark.setVisibility(visibility);
        }
    }
}
