/*
 * Checkbox listener that shows the settings activity's pathInput text plainly when checked and
 * masks it as a password when unchecked.
 */
package com.dranelio.messenger;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	PasswordVisibilityListener(SettingsActivity paramSettingsActivity) {
		activity = paramSettingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		activity.pathInput.setInputType(!paramBoolean ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
		// Both the input type and the transformation method change, so the keyboard and the
		// displayed characters agree.
		activity.pathInput.setTransformationMethod(!paramBoolean
				? PasswordTransformationMethod.getInstance() : null);
	}
}
