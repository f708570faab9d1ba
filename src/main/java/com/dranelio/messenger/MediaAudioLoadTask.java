/*
 * Sends the checked audio items as a message. The background step builds JSON from the adapter and
 * clears the fragment's checkedStates. The UI step sends it, unchecks each holder in
 * checkedHolders, turns every row checkbox off and sets the selected count to 0.
 */
package com.dranelio.messenger;

import java.util.ArrayList;
import com.dranelio.R;
import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.messenger.media.GridItemHolder;

class MediaAudioLoadTask extends ImageThreadFactory {
  final MediaAudioFragment fragment;

  MediaAudioLoadTask(MediaAudioFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return collectResult((Integer[]) params);
  }

  protected String collectResult(Integer... integers) {
    String result = this.fragment.audioAdapter.buildCheckedJson();
    // Clearing happens after building, so the JSON still holds the checked items.
    this.fragment.checkedStates.clear();
    return result;
  }

  @Override
  protected void onPostExecute(Object result) {
    applyResult((String) result);
  }

  protected void applyResult(String result) {
    this.fragment.sendMessage(result);
    for (GridItemHolder holder : (ArrayList<GridItemHolder>) this.fragment.audioAdapter.checkedHolders) {
      holder.checkBox.setChecked(false);
    }
    for (AudioRowHolder holder2 : this.fragment.audioAdapter.getRowHolders()) {
      holder2.checkedView.setBackgroundResource(R.drawable.btn_checkbox_off);
    }
    this.fragment.audioAdapter.setSelectedCount(0);
    cancel(true);
  }
}
