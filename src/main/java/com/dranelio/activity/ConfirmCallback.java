/*
 * Dialog button callback for the positive button: it stores the SD flag as true in AppPrefs for
 * the activity and then dismisses the dialog.
 */
package com.dranelio.activity;

import com.dranelio.util2.AppPrefs;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class ConfirmCallback extends MaterialDialog.ButtonCallback {
    final ConnectMainActivity activity;

    ConfirmCallback(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog materialdialog) {
        AppPrefs.setSdFlag(activity, true);
        materialdialog.dismiss();
    }
}
