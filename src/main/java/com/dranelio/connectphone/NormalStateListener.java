/*
 * Ends an animation by showing the create and scan layouts again, then choosing the next state
 * from the shared ConnectionStateHolder.state.
 */
package com.dranelio.connectphone;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.dranelio.util2.Logger;

class NormalStateListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    NormalStateListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        dialog.createLayout.setVisibility(View.VISIBLE);

        dialog.scanLayout.setVisibility(View.VISIBLE);

        Logger.info("connect", "change state to normal 10，current=" + ConnectionStateHolder.state);

        // STATE_BEFORE_CONNECTED becomes STATE_CONNECTED; every other state, failures included,
        // falls back to STATE_NORMAL.
        if (ConnectionStateHolder.state == DialogState.STATE_BEFORE_CONNECTED) {

            ConnectionDialog.applyState(dialog, DialogState.STATE_CONNECTED);

            // The list is cleared only on the connected path, after the state change.
            dialog.scanResultItem.clearItems();

        } else {

            ConnectionDialog.applyState(dialog, DialogState.STATE_NORMAL);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
