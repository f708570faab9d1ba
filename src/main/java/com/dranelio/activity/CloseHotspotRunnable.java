package com.dranelio.activity;

import com.dranelio.util2.Logger;

class CloseHotspotRunnable implements Runnable {
    final ConnectMainActivity activity;

    public CloseHotspotRunnable(ConnectMainActivity outer) {
        this(outer, true);
    }

    public CloseHotspotRunnable(ConnectMainActivity outer, boolean flag) {
        this.activity = outer;
        // The static dranelioPageActive is set when this is constructed, not when it runs. The
        // one-argument form sets it to true.
        ConnectMainActivity.dranelioPageActive = flag;
    }

    @Override
    public void run() {
        // The receiver is unregistered first, and then the hotspot is switched off.
        activity.unregisterWifiStatusReceiver();
        activity.apHelper.setWifiApEnabled(null, false);
        Logger.info("connect_friend", "close ap-------");
    }
}
