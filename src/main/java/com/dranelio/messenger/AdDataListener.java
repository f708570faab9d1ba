/*
 * Receives the ad list that AppLoadThread requests from the parbat API. A non-empty list is logged
 * as loaded and handed to the fragment's addAdItems, while a null or empty list is reported as an
 * ad load error.
 */
package com.dranelio.messenger;

import com.parbat.interfaces.IAdDataBack;
import com.dranelio.statistics.EventTracker;
import com.dranelio.util2.Analytics;

import java.util.List;

class AdDataListener implements IAdDataBack {
	final AppLoadThread loadThread;

	AdDataListener(AppLoadThread loadThread) {
		this.loadThread = loadThread;
	}

	@Override
	public void onDataBack(List listRecommend) {
		if (listRecommend != null && listRecommend.size() >= 1) {
			Analytics.onEvent(this.loadThread.fragment.getActivity(),
					"loadParbatAd");
			this.loadThread.fragment.addAdItems(listRecommend);
		} else {
			EventTracker.trackAdEvent(this.loadThread.fragment.getActivity(),
					AppFragment.impressionMode, "parbat ad load error");
		}
	}
}
