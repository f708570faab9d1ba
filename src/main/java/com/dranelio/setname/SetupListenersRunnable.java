package com.dranelio.setname;

import com.dranelio.R;

/**
 * Makes the activity the click listener of the three chart tiles and the indicator's page listener.
 * The layout holding those ids and the indicator must already exist.
 */
class SetupListenersRunnable implements Runnable {
	final NameSetActivity activity;
	SetupListenersRunnable(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.chart_count_layout).setOnClickListener(activity);
		activity.findViewById(R.id.chart_storage_layout).setOnClickListener(activity);
		activity.findViewById(R.id.chart_friends_layout).setOnClickListener(activity);
		activity.indicator.setOnPageChangeListener(activity);
	}
}
