/*
 * Click listener that starts a connection by calling startConnect on the activity's
 * dranelioFragment.
 */
package com.dranelio.activity;

import android.view.View;

class ConnectButtonClickListener implements View.OnClickListener {

    final ConnectMainActivity activity;

    ConnectButtonClickListener(ConnectMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dranelioFragment.startConnect();
    }
}
