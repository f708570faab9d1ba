/*
 * Handles the password dialog's buttons: a confirmed non-empty password starts connecting with
 * progress, while an empty one or a cancel records an error type and then ends in
 * STATE_CONNECT_FAILURE.
 */
package com.dranelio.connectphone;

import android.text.TextUtils;

import com.dranelio.connectphone.errors.ConnectErrorType;
import com.dranelio.connectphone.errors.ConnectManagerHolder;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class PasswordButtonCallback extends MaterialDialog.ButtonCallback {

    final ConnectionDialog dialog;

    PasswordButtonCallback(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {

        String password = this.dialog.passwordEdit.getText() + "";

        // The typed text is stored in selectedPcName before it is checked, so an empty entry
        // leaves it empty.
        this.dialog.selectedPcName = password;

        if (TextUtils.isEmpty(password)) {

            ConnectManagerHolder.setErrorType(ConnectErrorType.TYPE_PASSWORD);

            this.dialog.setState(DialogState.STATE_CONNECT_FAILURE);

            // Returning here keeps the empty case from also entering STATE_CONNECTING.
            return;
        }

        ConnectionDialog.applyState(this.dialog, DialogState.STATE_CONNECTING);

        this.dialog.connectProgressView.startProgressDefault(true);
    }

    @Override
    public void onNegative(MaterialDialog dialog) {

        ConnectManagerHolder.setErrorType(ConnectErrorType.TYPE_DEFAULT);

        this.dialog.setState(DialogState.STATE_CONNECT_FAILURE);
    }
}
