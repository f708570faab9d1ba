/*
 * Click handler that hides the history prompt. It then posts a DelayedRefreshRunnable on the
 * activity's mainHandler, which refreshes the dranelio fragment 300 ms later.
 */
package com.dranelio.activity;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {
    final ConnectMainActivity activity;

    ConnectClickListener(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideHistoryPrompt();
        activity.mainHandler.postDelayed(new DelayedRefreshRunnable(this), 300);
    }
}
