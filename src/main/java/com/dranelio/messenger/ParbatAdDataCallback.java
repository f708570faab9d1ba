/*
 * Passes the ad list fetched after a "parbat" recommendation to the fragment's addAdItems and logs
 * the load; unlike AdDataListener, it forwards an empty list and drops only null.
 */
package com.dranelio.messenger;

import com.parbat.interfaces.IAdDataBack;
import com.dranelio.util2.Analytics;

import java.util.List;

class ParbatAdDataCallback implements IAdDataBack {
    final AppLoadCallback callback;

    ParbatAdDataCallback(AppLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDataBack(List listRecommend) {
        if (listRecommend != null) {
            Analytics.onEvent(this.callback.loadThread.fragment.getActivity(), "loadParbatAd");
            this.callback.loadThread.fragment.addAdItems(listRecommend);
        }
    }
}
