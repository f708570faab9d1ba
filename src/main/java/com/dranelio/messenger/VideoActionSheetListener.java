/*
 * Runs the action chosen in a video's action sheet: index 0 sends the item's JSON, 1 opens the
 * file, 2 deletes the video, and 3 builds the item's JSON and opens the hotspot. The indices
 * follow the label order built in VideoItemClickListener, where index 3 is offered only while not
 * connected.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.messenger.model.VideoPayload;
import com.dranelio.messenger.view.AndouDialog.OnActionSheetItemClick;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;

class VideoActionSheetListener implements OnActionSheetItemClick {

    final VideoItemClickListener clickListener;
    /**
     * The tapped row, whose holder icon buildItemJsonWithView puts into selectedItems.
     */
    final View view;
    /**
     * Adapter position used by both JSON builders.
     */
    final int position;
    final VideoPayload item;

    VideoActionSheetListener(VideoItemClickListener videoItemClickListener, View thisView, int i, VideoPayload contactItem) {
        this.clickListener = videoItemClickListener;
        this.view = thisView;
        this.position = i;
        this.item = contactItem;
    }

    @Override
    public void onItemClick(int actionIndex) {
        switch (actionIndex) {
            case 0:
                // Shares the item along with the row's icon; a null result from
                // buildItemJsonWithView is passed on unchanged.
                String json = this.clickListener.fragment.adapter.buildItemJsonWithView(this.view, this.position);
                this.clickListener.fragment.sendMessage(json);
                break;

            case 1:
                FileUtil.openFile(this.clickListener.fragment.getActivity(), this.item.filePath);
                break;

            case 2:
                this.clickListener.fragment.deleteVideo(this.item);
                break;

            case 3:
                // An empty result means the file is gone or has no path, so a toast is shown
                // instead of opening the hotspot. A non-empty result is also kept in
                // DranelioMainFragment.lastPath.
                String videoJson = this.clickListener.fragment.adapter.buildItemJson(this.position);
                Logger.error("video", "videoJson=" + videoJson);
                if (TextUtils.isEmpty(videoJson)) {
                    Toast.makeText(this.clickListener.fragment.getActivity(), this.item.resName + " " + this.clickListener.fragment.getString(R.string.noexist), Toast.LENGTH_SHORT).show();
                } else {
                    ((ConnectMainActivity) this.clickListener.fragment.getActivity()).openHotspot();
                }
                break;
        }
    }
}
