/*
 * Animation listener that, once its animation ends, fades the create button back in and returns
 * the dialog to STATE_OPEN; start, cancel and repeat events are ignored.
 */
package com.dranelio.connectphone;

import com.nineoldandroids.animation.Animator;

class ConnectedAnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    ConnectedAnimListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.scanHelper.fadeIn(dialog.createButton);

        ConnectionDialog.applyState(dialog, DialogState.STATE_OPEN);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
