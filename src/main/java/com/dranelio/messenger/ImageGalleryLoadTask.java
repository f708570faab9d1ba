/*
 * Sends the gallery selection as a message. The background step builds selection JSON and clears
 * the adapter's checked state, or returns an empty string without an adapter. The UI step sends
 * the string, hides each image's selected mark, turns header checkboxes off and sets the selected
 * count to 0.
 */
package com.dranelio.messenger;

import android.view.View;

import com.dranelio.R;
import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.messenger.media.HeaderHolder;
import com.dranelio.messenger.media.ImageItemHolder;

class ImageGalleryLoadTask extends ImageThreadFactory {
  final ImageGalleryFragment fragment;

  ImageGalleryLoadTask(ImageGalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return collectResult((Integer[]) params);
  }

  protected String collectResult(Integer... integers) {
    String result;
    if (this.fragment.imageAdapter == null) {
      result = "";
    } else {
      result = this.fragment.imageAdapter.buildSelectionJson();
      // The JSON is built before clearing, so it holds the selection as it was before the reset.
      this.fragment.imageAdapter.clearChecked();
    }
    return result;
  }

  @Override
  protected void onPostExecute(Object result) {
    applyResult((String) result);
  }

  protected void applyResult(String result) {
    this.fragment.sendMessage(result);
    for (ImageItemHolder holder : this.fragment.imageAdapter.getImageHolders()) {
      holder.selectedMark.setVisibility(View.GONE);
    }
    for (HeaderHolder header : this.fragment.imageAdapter.getHeaderHolders()) {
      header.checkView.setBackgroundResource(R.drawable.btn_checkbox_off);
    }
    fragment.imageAdapter.updateSelectedCount(0);
    cancel(true);
  }
}
