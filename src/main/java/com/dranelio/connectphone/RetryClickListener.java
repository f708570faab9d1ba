/*
 * On a retry click, reruns the dialog's add-button handler, then notifies the activity if one is
 * set; a null activity only skips that notice.
 */
package com.dranelio.connectphone;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ConnectionDialog dialog;
    RetryClickListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.onAddButtonClick();

        if (dialog.activity != null) {

            dialog.activity.onRetry();
        }
    }
}
