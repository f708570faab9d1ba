package com.dranelio.messenger;

import com.dorlelor.adsdk.a_2;
import com.dranelio.statistics.EventTracker;

/**
 * Ad listener whose a() and b() both clear shuffleRequested and log an event.
 */
class ShuffleAdListener implements a_2 {
    final AppFragment fragment;

    ShuffleAdListener(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        this.fragment.shuffleRequested = false;
        EventTracker.trackAdEvent(this.fragment.getActivity(), AppFragment.impressionMode, "pingstart shuffle click ok");
    }

    @Override
    public void b() {
        this.fragment.shuffleRequested = false;
        EventTracker.trackAdEvent(this.fragment.getActivity(), AppFragment.impressionMode, "pingstart shuffle click error");
    }
}
