/*
 * Base FragmentActivity with the same reporting as the other statistics base classes: a screen
 * view named after the runtime subclass on creation, and Analytics page resume and end around each
 * visible period.
 */
package com.dranelio.statistics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dranelio.DranelioApplication;
import com.dranelio.util2.Analytics;

public abstract class StatisticsFragmentActivity extends FragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get Tracker.
		// Set screen name.
		Tracker t = DranelioApplication.getInstance().getTracker();
		// Set on the shared tracker before sending, so the screen view hit built next carries this
		// name.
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
