/*
 * Base plain Activity that names each screen after its runtime class's simple name, so every
 * subclass is reported without its own code. onCreate sends one Google Analytics screen view per
 * creation; onResume and onPause report page start and end through Analytics before the superclass
 * callbacks run.
 */
package com.dranelio.statistics;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dranelio.DranelioApplication;
import com.dranelio.util2.Analytics;

public abstract class StatisticsActivity extends Activity {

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
		Analytics.onPageEndAndPause(this, this.getClass().getSimpleName());
		super.onPause();
	}

	@Override
	protected void onResume() {
		Analytics.onPageResume(this, this.getClass().getSimpleName());
		super.onResume();
	}
}
