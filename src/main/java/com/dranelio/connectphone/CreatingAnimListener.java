/*
 * On animation end, moves the dialog to STATE_CREATING and then asks the create progress view to
 * show status 1; the other animation events do nothing.
 */
package com.dranelio.connectphone;

import com.nineoldandroids.animation.Animator;

class CreatingAnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;
    CreatingAnimListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        ConnectionDialog.applyState(dialog, DialogState.STATE_CREATING);

        dialog.createProgressView.showStatus(1);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
