/*
 * Dialog button callback that lets the base class handle the positive click first, then opens the
 * app-rating flow through ShareIntents.rateApp.
 */
package com.dranelio.activity;

import com.dranelio.invite.actions.ShareIntents;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class InviteDialogCallback extends MaterialDialog.ButtonCallback {

    final ConnectMainActivity activity;

    InviteDialogCallback(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog materialDialog) {
        super.onPositive(materialDialog);

        ShareIntents.rateApp(activity);
    }
}
