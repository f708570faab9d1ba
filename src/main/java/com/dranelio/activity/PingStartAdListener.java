/*
 * Receives ad load results and passes them to the activity. The no-argument a() is the failure
 * path: it tracks a load-error event. a(ArrayList) is the success path: it tracks a load-ok event
 * and hands the ad list to the app fragment through addPingStartAds.
 */
package com.dranelio.activity;

import com.dorlelor.adsdk.b_2;
import com.dranelio.messenger.AppFragment;
import com.dranelio.statistics.EventTracker;
import com.dranelio.util2.AppPrefs;

import java.util.ArrayList;

/**
 * Ad callbacks for the activity. Both overrides stop early unless dranelioFragment and appFragment
 * exist and connectType is SENSITIVITY_MAX.
 */
class PingStartAdListener implements b_2 {
    final ConnectMainActivity activity;

    PingStartAdListener(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // adManager is cleared before the guard, so a failed load drops the manager even when no
        // event is tracked.
        activity.adManager = null;
        if (activity.dranelioFragment == null || activity.dranelioFragment.appFragment == null || activity.connectType != AppPrefs.SENSITIVITY_MAX)
            return;
        EventTracker.trackAdEvent(activity, AppFragment.impressionMode, "pingstart ad load error");
    }

    @Override
    public void a(ArrayList arraylist) {
        if (activity.dranelioFragment == null || activity.dranelioFragment.appFragment == null || activity.connectType != AppPrefs.SENSITIVITY_MAX)
            return;
        EventTracker.trackAdEvent(activity, AppFragment.impressionMode, "pingstart ad load ok");
        // The ads reach the fragment only when the guard above passes; otherwise the list is not
        // added anywhere.
        activity.dranelioFragment.appFragment.addPingStartAds(arraylist);
    }
}
