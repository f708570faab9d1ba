/*
 * Switch listener that shows the theme_anim message through the settings activity on every change,
 * then stores the new checked state with AppPrefs.setEnableAnim.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.R;
import com.dranelio.util2.AppPrefs;

class SettingFourToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SettingFourToggleListener(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		activity.showMessage(R.string.theme_anim);
		AppPrefs.setEnableAnim(activity, paramBoolean);
	}
}
