/*
 * Switches the dialog from its create button to scanning: marks an animation as running, hides the
 * create button, then runs the close-end hook and starts the scan animation.
 */
package com.dranelio.connectphone;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final ConnectionDialog dialog;

    ToggleClickListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        ConnectionDialog.applyState(dialog, DialogState.STATE_ANIM_RUNNING);

        if (dialog.useAnimation) {

            dialog.scanHelper.fadeOut(dialog.createButton);

        } else {

            // Without animation the button goes INVISIBLE at once and keeps its layout space.
            dialog.createButton.setVisibility(View.INVISIBLE);
        }

        dialog.onCloseAnimEnd();

        dialog.animateScanStart(dialog.scanLayout, dialog.joinButton);
    }
}
