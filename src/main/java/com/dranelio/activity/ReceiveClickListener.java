/*
 * Click handler that hides the receive guide showcase and saves in AppPrefs that the receive guide
 * has been shown.
 */
package com.dranelio.activity;

import android.view.View;

import com.dranelio.util2.AppPrefs;

class ReceiveClickListener implements View.OnClickListener {
    final ConnectMainActivity activity;

    ReceiveClickListener(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.guideShowcase.hide();
        AppPrefs.setReceiveGuideShown(activity, Boolean.valueOf(true));
    }
}
