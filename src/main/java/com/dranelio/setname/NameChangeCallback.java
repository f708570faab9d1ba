/*
 * Button callback for the nickname dialog: cancelling changes nothing, while confirming copies the
 * edit field's text into the visible name label and stores it through AppPrefs.setNickname.
 */
package com.dranelio.setname;

import android.text.TextUtils;

import com.dranelio.util2.AppPrefs;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class NameChangeCallback extends MaterialDialog.ButtonCallback {
	final NameSetActivity activity;
	NameChangeCallback(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		// do nothing
	}

	@Override
	public void onPositive(MaterialDialog materialDialog) {
		// Empty input falls back to the hint, which is the current nickname.
		String nickname = this.activity.nameEdit.getText() + "";
		if (TextUtils.isEmpty(nickname)) {
			nickname = this.activity.nameEdit.getHint() + "";
		}
		this.activity.nameText.setText(nickname);
		AppPrefs.setNickname(this.activity.context, nickname);
	}
}
