/*
 * A long press on a camera item shows an action sheet headed by the item's name and hands the
 * chosen index to ImageCameraActionListener.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.view.View;
import android.widget.AdapterView;

import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.media.ImageItemHolder;
import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.view.AndouDialog;

class ImageCameraItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final ImageCameraFragment fragment;

  ImageCameraItemLongClickListener(ImageCameraFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
    // Positions outside mediaItems, or a missing adapter, show nothing.
    if (fragment.adapter != null && position >= 0 && position < fragment.mediaItems.size()) {
      ImagePayload item = (ImagePayload) fragment.mediaItems.get(position);
      // A selected item is toggled off first, so after a long press it is never left in the
      // selection.
      if (item.selected) {
        fragment.adapter.toggleItemSelection(position, (ImageItemHolder) view.getTag());
      }
      int[] titles = new int[]{R.string.action_share, R.string.action_slide, R.string.action_view, R.string.action_delete};
      int[] icons = new int[]{R.drawable.ic_action_share, R.drawable.ic_action_slide, R.drawable.ic_action_view, R.drawable.ic_action_delete};
      // While not connected, a fifth connect entry is added, and its index 4 reaches the
      // listener's case 4.
      if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {
        titles = new int[]{R.string.action_share, R.string.action_slide, R.string.action_view, R.string.action_delete, R.string.connect_phone};
        icons = new int[]{R.drawable.ic_action_share, R.drawable.ic_action_slide, R.drawable.ic_action_view, R.drawable.ic_action_delete, R.drawable.ic_action_connect};
      }
      new AndouDialog(fragment.getActivity()).addText(item.resName).addActionItems(icons, titles, new ImageCameraActionListener(this, view, position, item)).show();
    }
    // Returning true consumes every long press, even one that showed nothing, so the click
    // listener does not also fire.
    return true;
  }
}
