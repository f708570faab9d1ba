/*
 * Switch listener: turning it on opens the settings activity's custom path dialog and saves
 * nothing, while turning it off stores false through AppPrefs.setHasPwd.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.util2.AppPrefs;

class ModeToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	ModeToggleListener(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
		if (paramBoolean) {
			activity.showCustomPathDialog();
			return;
		}
		AppPrefs.setHasPwd(activity, paramBoolean);
	}
}
