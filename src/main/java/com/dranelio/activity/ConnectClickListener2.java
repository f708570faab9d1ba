/*
 * Click handler that only asks the activity's messenger manager to hide its progress display; the
 * clicked view is ignored.
 */
package com.dranelio.activity;

import android.view.View;

class ConnectClickListener2 implements View.OnClickListener {
    final ConnectMainActivity activity;

    ConnectClickListener2(ConnectMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.messengerManager.hideProgress();
    }
}
