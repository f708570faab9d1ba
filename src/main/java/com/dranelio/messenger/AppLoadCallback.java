/*
 * Receives the recommendation string that AppLoadThread requests through RecommendTaskStarter. An
 * empty result does nothing. A result equal, ignoring case, to a JSON array holding only "parbat"
 * switches to the parbat ad API, creating it on the main activity if it is absent, and delivers
 * ads through ParbatAdDataCallback. Any other string goes to loadCachedItems.
 */
package com.dranelio.messenger;

import android.text.TextUtils;

import com.parbat.api.ParbatAPI;
import com.dranelio.activity.ranking.RecommendListener;
import com.dranelio.util2.Analytics;

class AppLoadCallback implements RecommendListener {
    final AppLoadThread loadThread;

    AppLoadCallback(AppLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void onResult(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            if (jsonStr.equalsIgnoreCase("[\"parbat\"]")) {
                Analytics.onEvent(this.loadThread.fragment.getActivity(), "accessAppUi");
                if (this.loadThread.fragment.mainActivity.parbatApi == null) {
                    this.loadThread.fragment.mainActivity.parbatApi = ParbatAPI.getInstance(this.loadThread.fragment.mainActivity, this.loadThread.fragment.mainActivity.parbatAppId, this.loadThread.fragment.mainActivity.parbatAppKey);
                }
                this.loadThread.fragment.mainActivity.parbatApi.getAdDataList(this.loadThread.fragment.mainActivity, new ParbatAdDataCallback(this));
                return;
            }
            this.loadThread.fragment.loadCachedItems(jsonStr);
        }
    }
}
