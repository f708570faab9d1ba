/*
 * Click listener that holds a settings activity reference but does nothing when clicked.
 */
package com.dranelio.messenger;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	NoOpClickListener(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onClick(View paramView) {
	}
}
