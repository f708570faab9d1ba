/*
 * Switch listener on the settings screen that saves the switch's new state through
 * AppPrefs.setNeedNet for the activity.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.util2.AppPrefs;

class SettingsSwitchHListener implements android.widget.CompoundButton.OnCheckedChangeListener{

    final SettingsActivity activity;

    SettingsSwitchHListener(SettingsActivity activity) {
        this.activity=activity;
    }

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean flag) {
		AppPrefs.setNeedNet(activity, flag);
	}
    
}
