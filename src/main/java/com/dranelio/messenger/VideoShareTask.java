/*
 * doInBackground builds the JSON of all selected videos through the adapter; onPostExecute sends
 * it, unchecks every tracked row and zeroes the selection count.
 */
package com.dranelio.messenger;

import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.messenger.media.ItemViewHolder;

import java.util.ArrayList;

class VideoShareTask extends ImageThreadFactory {

    final MediaVideoFragment fragment;

    VideoShareTask(MediaVideoFragment mediaVideoFragment) {
        this.fragment = mediaVideoFragment;
    }

    @Override
    protected Object doInBackground(Object[] objs) {
        // The Integer params are ignored; only the selected items decide the JSON.
        return buildShareJson((Integer[]) objs);
    }

    protected String buildShareJson(Integer... params) {
        return this.fragment.adapter.buildCheckedJson();
    }

    @Override
    protected void onPostExecute(Object result) {
        finishShare((String) result);
    }

    protected void finishShare(String shareJson) {
        this.fragment.sendMessage(shareJson);

        // Unchecking fires VideoCheckListener, but buildCheckedJson already cleared the flags, so
        // nothing is decremented; setSelectedCount(0) resets the tally instead.
        for (ItemViewHolder holder: (ArrayList<ItemViewHolder>) this.fragment.adapter.checkedHolders) {
            holder.checkBox.setChecked(false);
        }
        this.fragment.adapter.setSelectedCount(0);
        cancel(true);
    }
}
