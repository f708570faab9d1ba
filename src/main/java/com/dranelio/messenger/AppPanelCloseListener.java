/*
 * Close handler for the fragment's ad panel: destroys adView, hides it and adImage, then removes
 * adView's child views.
 */
package com.dranelio.messenger;

import android.view.View;

class AppPanelCloseListener implements View.OnClickListener {
    final AppFragment fragment;

    AppPanelCloseListener(AppFragment appFragment) {
        fragment = appFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.adView.destroy();
        fragment.adView.setVisibility(View.GONE);
        fragment.adImage.setVisibility(View.GONE);
        fragment.adView.removeAllViews();
    }
}
