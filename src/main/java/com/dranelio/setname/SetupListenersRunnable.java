package com.dranelio.setname;

import com.dranelio.R;

/**
 * Makes the activity the click listener of three action views and the indicator's page listener.
 * The layout holding those ids and the indicator must already exist.
 */
class SetupListenersRunnable implements Runnable {
	final NameSetActivity activity;
	SetupListenersRunnable(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.i_action).setOnClickListener(activity);
		activity.findViewById(R.id.o_action).setOnClickListener(activity);
		activity.findViewById(R.id.p_action).setOnClickListener(activity);
		activity.indicator.setOnPageChangeListener(activity);
	}
}
