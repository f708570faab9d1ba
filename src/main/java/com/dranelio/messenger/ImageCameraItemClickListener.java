/*
 * A tap on a camera grid item toggles its selection through the fragment's adapter, using the
 * holder in the view's tag. Taps are ignored while the adapter or the view is null.
 */
package com.dranelio.messenger;

import android.view.View;
import android.widget.AdapterView;

import com.dranelio.messenger.media.ImageItemHolder;

class ImageCameraItemClickListener implements AdapterView.OnItemClickListener {
  final ImageCameraFragment fragment;

  ImageCameraItemClickListener(ImageCameraFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long id) {
    if (fragment.adapter != null && view != null) {
      fragment.adapter.toggleItemSelection(position, (ImageItemHolder) view.getTag());
    }
  }
}
