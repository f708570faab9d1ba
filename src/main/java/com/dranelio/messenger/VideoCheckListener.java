/*
 * Mirrors one row checkbox into its VideoPayload's selected flag and reports each real change to
 * the adapter's running count.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.messenger.model.VideoPayload;

class VideoCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VideoListAdapter adapter;
    final VideoPayload     item;

    VideoCheckListener(VideoListAdapter videoListAdapter, VideoPayload videoPayload) {
        this.adapter = videoListAdapter;
        this.item = videoPayload;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignoring unchanged states keeps rebinding and VideoShareTask's unchecking from shifting
        // the count.
        if (this.item.selected != isChecked) {
            this.item.selected = isChecked;
            this.adapter.adjustSelectedCount(isChecked);
        }
    }
}
