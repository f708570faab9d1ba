/*
 * Switch listener on the settings screen that saves the switch's new state through
 * AppPrefs.setNeedSound for the activity.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.util2.AppPrefs;

class SettingsSwitchAListener implements CompoundButton.OnCheckedChangeListener{
    
    final SettingsActivity activity;
    
    SettingsSwitchAListener(SettingsActivity settingsActivity){
        this.activity=settingsActivity;
    }

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean flag) {
		AppPrefs.setNeedSound(activity, flag);
	}

}
