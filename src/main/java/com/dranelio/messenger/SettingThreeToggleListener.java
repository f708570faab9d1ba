/*
 * Switch listener that stores each new checked state with AppPrefs.setHasPhotoFilter, using the
 * settings activity as context; nothing else happens on a change.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.util2.AppPrefs;

class SettingThreeToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SettingThreeToggleListener(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		AppPrefs.setHasPhotoFilter(activity, paramBoolean);
	}
}
