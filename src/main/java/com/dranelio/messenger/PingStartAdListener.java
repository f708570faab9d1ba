package com.dranelio.messenger;

import com.dorlelor.adsdk.a_2;
import com.dranelio.statistics.EventTracker;

/**
 * Records ad outcomes as events under AppFragment.impressionMode. a() logs a success label and b()
 * an error label.
 */
class PingStartAdListener implements a_2{
    
    final AppFragment fragment;
    
    PingStartAdListener(AppFragment appFragment){
        this.fragment=appFragment;
    }

	@Override
	public void a() {
		EventTracker.trackAdEvent(fragment.getActivity(),AppFragment.impressionMode,"pingstart click ok");
	}

	@Override
	public void b() {
		EventTracker.trackAdEvent(fragment.getActivity(),AppFragment.impressionMode,"pingstart click error");
	}

}
