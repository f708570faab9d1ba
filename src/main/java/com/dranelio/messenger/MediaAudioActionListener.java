/*
 * Carries out the choice made in the audio action sheet for the stored view, position and item.
 * Index 0 sends the adapter's share JSON and 1 opens the file by its path. Index 2 deletes the
 * audio. Index 3 builds the item's JSON and either shows a disconnect toast or opens the hotspot.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.messenger.model.AudioPayload;
import com.dranelio.messenger.view.AndouDialog.OnActionSheetItemClick;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;

class MediaAudioActionListener implements OnActionSheetItemClick {
  final MediaAudioItemClickListener parent;
  final View view;
  final int position;
  final AudioPayload item;

  MediaAudioActionListener(MediaAudioItemClickListener parent, View view, int position, AudioPayload item) {
    this.parent = parent;
    this.view = view;
    this.position = position;
    this.item = item;
  }

  @Override
  public void onItemClick(int index) {
    // Indices follow the title order in MediaAudioItemClickListener, where index 3 exists only
    // while not connected.
    switch (index) {
      case 0 :
        String shareJson = parent.fragment.audioAdapter.buildItemJsonWithView(this.view, this.position);
        parent.fragment.sendMessage(shareJson);
        return;
      case 1 :
        FileUtil.openFile(this.parent.fragment.getActivity(), this.item.filePath);
        return;
      case 2 :
        parent.fragment.deleteAudio(this.item);
        return;
      case 3 :
        String audioJson = this.parent.fragment.audioAdapter.buildItemJson(this.position);
        // The built JSON is logged at error level before it is checked.
        Logger.error("audio", "audioJson=" + audioJson);
        // Empty or null JSON shows the audio's title with the disconnect hint; otherwise the host,
        // which must be a ConnectMainActivity, opens the hotspot.
        if (TextUtils.isEmpty(audioJson)) {
          Toast.makeText(this.parent.fragment.getActivity(), this.item.title + " " + this.parent.fragment.getString(R.string.disconnect_hint), Toast.LENGTH_SHORT).show();
          return;
        } else {
          ((ConnectMainActivity) this.parent.fragment.getActivity()).openHotspot();
          return;
        }
      default :
    }
  }
}
