package com.dranelio.messenger;

import com.dorlelor.adsdk.AdHost;
import com.dranelio.statistics.EventTracker;

/**
 * Records ad outcomes as events under AppFragment.impressionMode. onAdClicked() logs a success label and onAdClickFailed()
 * an error label.
 */
class PingStartAdListener implements AdHost{
    
    final AppFragment fragment;
    
    PingStartAdListener(AppFragment appFragment){
        this.fragment=appFragment;
    }

	@Override
	public void onAdClicked() {
		EventTracker.trackAdEvent(fragment.getActivity(),AppFragment.impressionMode,"pingstart click ok");
	}

	@Override
	public void onAdClickFailed() {
		EventTracker.trackAdEvent(fragment.getActivity(),AppFragment.impressionMode,"pingstart click error");
	}

}
