/*
 * Enables the dialog's action button only while the password field, once trimmed, is exactly 8
 * characters long.
 */
package com.dranelio.connectphone;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordWatcher implements TextWatcher {

    final ConnectionDialog dialog;

    int lastLength;

    PasswordWatcher(ConnectionDialog dialog) {

        this.dialog = dialog;

        this.lastLength = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // For example, " 12345678 " trims to 8 characters and enables the button, while "1234567"
        // or any 9 characters disable it.
        dialog.actionButton.setEnabled(s.toString().trim().length() == 8);
    }
}
