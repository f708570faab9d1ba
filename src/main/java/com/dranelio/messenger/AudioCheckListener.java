/*
 * Mirrors one row checkbox into its AudioPayload's selected flag and reports each real change to
 * the adapter's running count.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.messenger.model.AudioPayload;

class AudioCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AudioListAdapter adapter;
    final AudioPayload item;

    AudioCheckListener(AudioListAdapter adapter, AudioPayload audioPayload) {
        this.adapter = adapter;
        this.item = audioPayload;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignoring unchanged states stops a rebind from counting one selection twice.
        if (this.item.selected != isChecked) {
            this.item.selected = isChecked;
            this.adapter.adjustSelectedCount(isChecked);
        }
    }
}
