/*
 * When its animation ends, resets the radar view by stopping its pulse and restarting it, then
 * moves the dialog to STATE_SCANING.
 */
package com.dranelio.connectphone;

import com.nineoldandroids.animation.Animator;

class ScanAnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;
    ScanAnimListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        dialog.radarView.stopPulse();

        // The pulse is stopped first, so the restart begins from a stopped radar.
        dialog.radarView.restart();

        ConnectionDialog.applyState(dialog, DialogState.STATE_SCANING);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
