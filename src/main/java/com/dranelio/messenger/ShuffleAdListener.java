/*
 * Each tracked event uses the fragment's activity as context and the static
 * AppFragment.impressionMode, and the two events differ only in their label text.
 */
package com.dranelio.messenger;

import com.dorlelor.adsdk.AdHost;
import com.dranelio.statistics.EventTracker;

/**
 * Ad listener whose onAdClicked() and onAdClickFailed() both clear shuffleRequested and log an event.
 */
class ShuffleAdListener implements AdHost {
    final AppFragment fragment;

    ShuffleAdListener(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClicked() {
        // The flag is cleared before tracking, so it is reset even if event tracking then throws.
        this.fragment.shuffleRequested = false;
        EventTracker.trackAdEvent(this.fragment.getActivity(), AppFragment.impressionMode, "pingstart shuffle click ok");
    }

    @Override
    public void onAdClickFailed() {
        this.fragment.shuffleRequested = false;
        EventTracker.trackAdEvent(this.fragment.getActivity(), AppFragment.impressionMode, "pingstart shuffle click error");
    }
}
