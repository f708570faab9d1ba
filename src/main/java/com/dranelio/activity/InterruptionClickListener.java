/*
 * Logs the shared connection state when tapped, then passes control to the activity's
 * connected-state handling.
 */
package com.dranelio.activity;

import android.view.View;

import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.util2.Logger;

class InterruptionClickListener implements View.OnClickListener {
    final ConnectMainActivity activity;

    InterruptionClickListener(ConnectMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        // The state is read from a static holder, so the log shows whatever value it holds at the
        // moment of the tap.
        Logger.info("connect_friend", "---interruption--onclick--------" + ConnectionStateHolder
                .state);
        activity.handleConnectedState();
    }
}
