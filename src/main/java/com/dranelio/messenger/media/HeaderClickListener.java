/*
 * Forwards a click on a header title to the adapter's view click listener and does nothing if none
 * is set.
 */
package com.dranelio.messenger.media;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {

    final ImageGridAdapter adapter;

    HeaderClickListener(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.clickListener != null)
            adapter.clickListener.onViewClicked(view);
    }
}
