/*
 * Handles the password dialog's buttons. Negative unchecks the activity's pwdSwitch. Positive
 * saves the pathInput text as the password and turns the password on, or unchecks the switch when
 * the text is empty.
 */
package com.dranelio.messenger;

import android.text.TextUtils;

import com.dranelio.views.materialdesign.dialog.MaterialDialog;
import com.dranelio.util2.AppPrefs;

class PinDialogCallback extends MaterialDialog.ButtonCallback {
	final SettingsActivity activity;

	PinDialogCallback(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onNegative(MaterialDialog paramMaterialDialog) {
		activity.pwdSwitch.setChecked(false);
	}

	@Override
	public void onPositive(MaterialDialog paramMaterialDialog) {
		String str = "" + activity.pathInput.getText();
		// Empty input stores nothing.
		if (TextUtils.isEmpty(str)) {
			activity.pwdSwitch.setChecked(false);
			return;
		}
		AppPrefs.setHasPwd(activity, true);
		AppPrefs.setPwdContent(activity, str);
	}
}
