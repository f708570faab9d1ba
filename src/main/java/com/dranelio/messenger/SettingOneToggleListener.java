/*
 * Switch listener that stores each new checked state with AppPrefs.setShowHiddenFile, using the
 * settings activity as context; nothing else happens on a change.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.util2.AppPrefs;

class SettingOneToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SettingOneToggleListener(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		AppPrefs.setShowHiddenFile(activity, paramBoolean);
	}
}
