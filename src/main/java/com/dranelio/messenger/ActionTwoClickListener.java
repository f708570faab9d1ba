/*
 * Click listener that sends every click to the settings activity's showClearCacheDialog, whichever
 * view was clicked.
 */
package com.dranelio.messenger;

import android.view.View;

class ActionTwoClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	ActionTwoClickListener(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onClick(View paramView) {
		activity.showClearCacheDialog();
	}
}
