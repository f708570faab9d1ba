/*
 * Timer callback that posts ConnectTimerUiTask to the UI thread, because a TimerTask runs on the
 * timer's own thread.
 */
package com.dranelio.activity.weline;

import java.util.TimerTask;

class ConnectTimerTask extends TimerTask {
    final ConnectFragment fragment;

    ConnectTimerTask(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void run() {
        fragment.mainActivity.runOnUiThread(new ConnectTimerUiTask(this));
    }
}
