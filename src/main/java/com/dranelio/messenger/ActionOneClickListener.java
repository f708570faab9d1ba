/*
 * Click listener that sends every click to the settings activity's showPathChooser, whichever view
 * was clicked.
 */
package com.dranelio.messenger;

import android.view.View;

class ActionOneClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	ActionOneClickListener(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onClick(View paramView) {
		activity.showPathChooser();
	}
}
