/*
 * Click handler that hides the send guide showcase and saves in AppPrefs that the send guide has
 * been shown.
 */
package com.dranelio.activity;

import android.view.View;

import com.dranelio.util2.AppPrefs;

class SendClickListener implements View.OnClickListener {
    final ConnectMainActivity activity;

    SendClickListener(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendGuideShowcase.hide();
        AppPrefs.setSendGuideShown(activity, Boolean.valueOf(true));
    }
}
