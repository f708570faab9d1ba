/*
 * Text watcher that enables the activity's positiveButton only when the trimmed text is exactly 8
 * characters long; " 12345678 " enables it and "1234567" disables it.
 */
package com.dranelio.messenger;

import android.text.Editable;
import android.text.TextWatcher;

class PinTextWatcher implements TextWatcher {
	final SettingsActivity activity;
	int lastLength = 0;

	PinTextWatcher(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
		// This check runs after every edit, so pasting or deleting updates the button at once.
		activity.positiveButton.setEnabled(8 == paramEditable.toString().trim().length());
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
		lastLength = paramCharSequence.length();
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}
}
