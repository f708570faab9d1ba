/*
 * Shake listener that plays the shake sound, hides the history prompt, and then schedules a
 * refresh of the dranelio fragment 300 ms later on the main handler through
 * DelayedRefreshRunnable2.
 */
package com.dranelio.activity;

import com.dranelio.R;
import com.dranelio.util2.OnShakeListener;
import com.dranelio.util2.SoundPlayer;

class ConnectCallback implements OnShakeListener {

    final ConnectMainActivity activity;

    ConnectCallback(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        SoundPlayer.getInstance().playSound(activity, R.raw.shake);
        activity.hideHistoryPrompt();

        activity.mainHandler.postDelayed(new DelayedRefreshRunnable2(ConnectCallback.this), 300L);
    }
}
