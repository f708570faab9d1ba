/*
 * Switch listener on the settings screen that saves the switch's new state through
 * AppPrefs.setNeedShake for the activity.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.util2.AppPrefs;

class SettingsSwitchIListener implements android.widget.CompoundButton.OnCheckedChangeListener{

    final SettingsActivity activity;
    
    SettingsSwitchIListener(SettingsActivity activity){
        this.activity=activity;
    }

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean flag) {
		AppPrefs.setNeedShake(activity, flag);
	}
    
}
