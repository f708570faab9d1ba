/*
 * Closes the activity's pending dialog from the dismiss button that MainMessageHandler wires into
 * it. It does nothing while no pending dialog has been built.
 */
package com.dranelio.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MainMessageHandler handler;

    DismissClickListener(MainMessageHandler handler) {
        super();
        this.handler = handler;

    }

    public void onClick(View view) {
        if (handler.activity.pendingDialog != null) {
            handler.activity.pendingDialog.dismiss();
        }
    }
}
