/*
 * Carries out the choice made in the action sheet that a long press on a camera image opens. It
 * keeps the pressed view, position and item, and works through the fragment and its adapter. Index
 * 0 sends share JSON as a message and 1 broadcasts a slide intent. Index 2 opens the detail
 * screen, 3 deletes the item, and 4 either warns about the disconnection or opens the hotspot.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.image.paths.ImagePathStore;
import com.dranelio.image.ui.ImageDetailActivity;
import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.view.AndouDialog.OnActionSheetItemClick;

class ImageCameraActionListener implements OnActionSheetItemClick {
  final ImageCameraItemLongClickListener parent;
  final View view;
  final int position;
  final ImagePayload item;

  ImageCameraActionListener(ImageCameraItemLongClickListener parent, View view, int position, ImagePayload item) {
    this.parent = parent;
    this.view = view;
    this.position = position;
    this.item = item;
  }

  @Override
  public void onItemClick(int index) {
    // Indices match the title order built in ImageCameraItemLongClickListener, where index 4 is
    // offered only while the phone is not connected.
    switch (index) {
      case 0 :
        String shareJson = parent.fragment.adapter.buildShareJson(this.view, this.position);
        parent.fragment.sendMessage(shareJson);
        return;
      case 1 :
        Intent showIntent = new Intent("cn.andoumiao2.messenger.action.IMAGE_SLIDE");
        // The slide broadcast carries item.mediaId under the key image_id, along with the file
        // path.
        showIntent.putExtra("image_id", this.item.mediaId);
        showIntent.putExtra("image_path", this.item.filePath);
        parent.fragment.getActivity().sendBroadcast(showIntent);
        return;
      case 2 :
        // The path store is filled from the fragment's whole media list first, because the intent
        // carries only the position under extra_image.
        ImagePathStore.setFromMessages(this.parent.fragment.mediaItems);
        Intent openIntent = new Intent(this.parent.fragment.getActivity(), ImageDetailActivity.class);
        openIntent.putExtra("extra_image", this.position);
        this.parent.fragment.startActivity(openIntent);
        this.parent.fragment.getActivity().overridePendingTransition(R.anim.image_detail_fade_in, R.anim.image_detail_fade_out);
        return;
      case 3 :
        parent.fragment.deleteItem(this.item);
        return;
      case 4 :
        String cameraInfo = this.parent.fragment.adapter.buildCameraInfo(this.position);
        // A null or empty camera info shows a toast with the item name and the disconnect hint,
        // and the hotspot is not opened.
        if (TextUtils.isEmpty(cameraInfo)) {
          Toast.makeText(this.parent.fragment.getActivity(), this.item.resName + " " + this.parent.fragment.getString(R.string.disconnect_hint), Toast.LENGTH_SHORT).show();
          return;
        }
        ((ConnectMainActivity) this.parent.fragment.getActivity()).openHotspot();
        return;
      default :
    }
  }
}
