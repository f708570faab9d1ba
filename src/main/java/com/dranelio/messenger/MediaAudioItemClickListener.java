/*
 * A plain tap, not a long press, on an audio row opens an action sheet headed by the item's name.
 * MediaAudioActionListener receives the chosen index.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.view.View;
import android.widget.AdapterView;

import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.model.AudioPayload;
import com.dranelio.messenger.view.AndouDialog;

class MediaAudioItemClickListener implements AdapterView.OnItemClickListener {
  final MediaAudioFragment fragment;

  MediaAudioItemClickListener(MediaAudioFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Taps outside the audios list do nothing.
    if (position >= 0 && position < fragment.audios.size()) {
      AudioPayload item = (AudioPayload) fragment.audios.get(position);
      int[] titles = new int[]{R.string.action_share, R.string.action_open, R.string.action_delete};
      int[] icons = new int[]{R.drawable.ic_action_share, R.drawable.ic_action_open, R.drawable.ic_action_delete};
      // While not connected a fourth connect entry is added, which is index 3 in the action
      // listener.
      if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {
        titles = new int[]{R.string.action_share, R.string.action_open, R.string.action_delete, R.string.connect_phone};
        icons = new int[]{R.drawable.ic_action_share, R.drawable.ic_action_open, R.drawable.ic_action_delete, R.drawable.ic_action_connect};
      }
      new AndouDialog(fragment.getActivity()).addText(item.resName).addActionItems(icons, titles, new MediaAudioActionListener(this, view, position, item)).show();
    }
  }
}
