/*
 * Flips one section's entry in checkedStates, repaints the registered header holders of that
 * section, then sets every matching item's selected flag to the new state. It recounts selected
 * items across the whole list, replaces the adapter's tally with that count, sends it to
 * updateCheckboxes and redraws.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.view.View;

import com.dranelio.messenger.model.AudioPayload;

import java.util.List;

/**
 * Toggles a whole section: every item whose section letter starts with the header's character.
 */
class AudioRowClickListener implements View.OnClickListener {

    final AudioListAdapter	adapter;
    final int position;

    AudioRowClickListener(AudioListAdapter audioListAdapter, int position) {
        this.adapter = audioListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        long section = this.adapter.getHeaderId(this.position);
        // A section never clicked reads as unchecked, so the first click checks it.
        boolean checked = this.adapter.fragment.checkedStates.get((int)section, false);
        for(AudioRowHolder holder: (List<AudioRowHolder>)this.adapter.fragment.itemViews) {
            if (holder.sectionId == section) {
                if (checked) {
                    holder.checkedView.setBackgroundResource(R.drawable.checkbox);
                } else {
                    holder.checkedView.setBackgroundResource(R.drawable.list_check);
                }
            }
        }

        this.adapter.fragment.checkedStates.put((int)section, !checked);
        // Counting every item, not just this section, keeps the tally right when other sections
        // already hold selections.
        int selected = 0;
        for(AudioPayload item: (List<AudioPayload>)this.adapter.items) {
            if (item.sectionLetter.subSequence(0, 1).charAt(0) == this.adapter.getHeaderId(this.position)) {
                item.selected = !checked;
            }
            if (item.selected) {
                ++selected;
            }
        }
        this.adapter.selectedCount = selected;
        this.adapter.fragment.updateCheckboxes(selected);
        this.adapter.notifyDataSetChanged();
    }
}
