/*
 * Sends the current camera selection as a message. The background step builds selection JSON from
 * the adapter and clears its checked state. The UI step then sends that string, hides every
 * selected mark, turns each header checkbox off and sets the selected count to 0.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.view.View;

import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.messenger.media.HeaderHolder;
import com.dranelio.messenger.media.ImageItemHolder;

class ImageCameraLoadTask extends ImageThreadFactory {
  final ImageCameraFragment fragment;

  ImageCameraLoadTask(ImageCameraFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return collectResult((Integer[]) params);
  }

  protected String collectResult(Integer... integers) {
    String result;
    if (this.fragment.adapter == null) {
      // Without an adapter the result is an empty string, and it is still passed to sendMessage.
      result = "";
    } else {
      result = this.fragment.adapter.buildSelectionJson();
      // Clearing follows building, so the JSON reflects the selection before it is reset.
      this.fragment.adapter.clearChecked();
    }
    return result;
  }

  @Override
  protected void onPostExecute(Object result) {
    applyResult((String) result);
  }

  protected void applyResult(String result) {
    this.fragment.sendMessage(result);
    for (ImageItemHolder holder : this.fragment.adapter.getImageHolders()) {
      holder.selectedMark.setVisibility(View.GONE);
    }
    for (HeaderHolder header : this.fragment.adapter.getHeaderHolders()) {
      header.checkView.setBackgroundResource(R.drawable.btn_checkbox_off);
    }
    fragment.adapter.updateSelectedCount(0);
    cancel(true);
  }
}
