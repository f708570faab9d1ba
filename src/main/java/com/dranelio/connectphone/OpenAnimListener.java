/*
 * On a normal end, fades in the join button and applies STATE_OPEN through the dialog.
 */
package com.dranelio.connectphone;

import com.nineoldandroids.animation.Animator;

class OpenAnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    OpenAnimListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        dialog.scanHelper.fadeIn(dialog.joinButton);

        ConnectionDialog.applyState(dialog, DialogState.STATE_OPEN);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

        // On cancel it fades in the create button instead, and writes STATE_OPEN straight into
        // ConnectionStateHolder rather than through applyState.
        dialog.scanHelper.fadeIn(dialog.createButton);

        ConnectionStateHolder.state = DialogState.STATE_OPEN;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
