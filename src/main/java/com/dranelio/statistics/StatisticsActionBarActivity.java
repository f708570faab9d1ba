/*
 * Base action-bar activity that reports each screen under its runtime class's simple name, so a
 * subclass FooActivity is reported as "FooActivity" with no code of its own. onCreate sends one
 * Google Analytics screen view per creation, and onResume and onPause report page start and end
 * through Analytics.
 */
package com.dranelio.statistics;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dranelio.DranelioApplication;
import com.dranelio.util2.Analytics;

public abstract class StatisticsActionBarActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get Tracker.
		// Set screen name.
		Tracker t = DranelioApplication.getInstance().getTracker();
		t.setScreenName(this.getClass().getSimpleName());
		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Here the superclass pause runs before the page end is reported; the other statistics
		// base classes report first.
		Analytics.onPageEndAndPause(this, this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onPageResume(this, this.getClass().getSimpleName());
	}
}
