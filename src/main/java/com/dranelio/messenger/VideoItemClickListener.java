/*
 * Opens an action sheet for a tapped video, titled with the item's thumbnail text and offering
 * share, open and delete, plus send while not connected; the chosen index goes to
 * VideoActionSheetListener.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.view.View;
import android.widget.AdapterView;

import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.model.VideoPayload;
import com.dranelio.messenger.view.AndouDialog;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final MediaVideoFragment fragment;

    VideoItemClickListener(MediaVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range positions are ignored, since they have no item.
        if (position >= 0 && position < this.fragment.items.size()) {
            VideoPayload item = (VideoPayload) this.fragment.items.get(position);
            int[] labelId = new int[]{R.string.share_file, R.string.open_with, R.string.file_delete};
            int[] iconId = new int[]{R.drawable.share_file, R.drawable.open_with, R.drawable.file_delete};
            // Labels and icons must keep the same order, matching the indices
            // VideoActionSheetListener switches on; send is appended last as index 3.
            if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {
                labelId = new int[]{R.string.share_file, R.string.open_with, R.string.file_delete, R.string.send_files};
                iconId = new int[]{R.drawable.share_file, R.drawable.open_with, R.drawable.file_delete, R.drawable.send_files};
            }

            new AndouDialog(this.fragment.getActivity())
                    .addText(item.thumbnail)
                    .addActionItems(iconId, labelId, new VideoActionSheetListener(this, view, position, item))
                    .show();
        }
    }
}
