/*
 * Toggles whether the password field shows its text: checked gives plain text with no
 * transformation, and unchecked restores the password input variation and dot masking.
 */
package com.dranelio.connectphone;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final ConnectionDialog dialog;

    PasswordVisibilityListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // TYPE_CLASS_TEXT alone is plain text; OR-ing in TYPE_TEXT_VARIATION_PASSWORD marks the
        // field as a password.
        dialog.passwordEdit.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        dialog.passwordEdit.setTransformationMethod(isChecked ? null : PasswordTransformationMethod.getInstance());
    }
}
