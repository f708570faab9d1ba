/*
 * Handles a tap on a scan result by marking an animation as running, storing the tapped item as
 * the dialog's scanState and starting the join animation for it.
 */
package com.dranelio.connectphone;

import android.view.View;

class ButtonSelectListener implements ClickListener {

    final ConnectionDialog dialog;

    ButtonSelectListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {

        ConnectionDialog.applyState(dialog, DialogState.STATE_ANIM_RUNNING);

        View view = dialog.scanResultItem.getItemView(position);

        dialog.scanState = dialog.scanResultItem.getItem(position);

        // Any other view type starts no animation, so the state set above stays as it is.
        if (view instanceof FloatWithTextButton) {

            ConnectionDialog.animateJoin(dialog, (FloatWithTextButton) view, dialog.scanState.getPassword());
        }
    }
}
