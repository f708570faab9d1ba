/*
 * A tap on a gallery grid item toggles its selection through the fragment's imageAdapter, with the
 * holder taken from the view's tag. Nothing happens while the adapter or the view is null.
 */
package com.dranelio.messenger;

import android.view.View;
import android.widget.AdapterView;

import com.dranelio.messenger.media.ImageItemHolder;

class ImageGalleryItemClickListener implements AdapterView.OnItemClickListener {
  final ImageGalleryFragment fragment;

  ImageGalleryItemClickListener(ImageGalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    if (fragment.imageAdapter != null && view != null) {
      fragment.imageAdapter.toggleItemSelection(position, (ImageItemHolder) view.getTag());
    }
  }
}
