/*
 * Switch listener on the settings screen that saves the switch's new state through
 * AppPrefs.setShowSystemApp, for the activity's context.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.util2.AppPrefs;

class SettingsSwitchMListener implements android.widget.CompoundButton.OnCheckedChangeListener{

    final SettingsActivity activity;

    SettingsSwitchMListener(SettingsActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isSystemOpen) {
		AppPrefs.setShowSystemApp(activity,isSystemOpen);
	}
	
}
