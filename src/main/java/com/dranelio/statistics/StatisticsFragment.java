/*
 * Fragment counterpart of the statistics activities: each fragment is reported under its runtime
 * class's simple name, with a Google Analytics screen view on creation and Analytics page start
 * and end on resume and pause.
 */
package com.dranelio.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dranelio.DranelioApplication;
import com.dranelio.util2.Analytics;

public abstract class StatisticsFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get Tracker.
		// Set screen name.
		Tracker t = DranelioApplication.getInstance().getTracker();
		t.setScreenName(this.getClass().getSimpleName());
		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onPause() {
		// The host activity from getActivity is the context, while the fragment's own class
		// supplies the page name.
		Analytics.onPageEndAndPause(getActivity(), this.getClass().getSimpleName());
		super.onPause();
	}

	@Override
	public void onResume() {
		Analytics.onPageResume(getActivity(), this.getClass().getSimpleName());
		super.onResume();

	}
}
