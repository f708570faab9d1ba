/*
 * Runnable that shows joinTv only if, at the moment it runs, the dialog is still expanded and the
 * shared state is STATE_CREATED.
 */
package com.dranelio.connectphone;

import android.view.View;

class ShowViewTask implements Runnable {

    final ConnectionDialog dialog;

    ShowViewTask(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void run() {

        if (dialog.isExpanded() && ConnectionStateHolder.state == DialogState.STATE_CREATED) {

            dialog.joinTv.setVisibility(View.VISIBLE);
        }
    }
}
