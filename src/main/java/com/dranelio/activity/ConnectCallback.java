package com.dranelio.activity;

import com.dranelio.util2.OnShakeListener;

class ConnectCallback implements OnShakeListener {

    final ConnectMainActivity activity;

    ConnectCallback(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        activity.hideHistoryPrompt();

        activity.mainHandler.postDelayed(new DelayedRefreshRunnable2(ConnectCallback.this), 300L);
    }
}
