/*
 * When its animation ends, makes both the scan and create layouts visible and then moves the
 * dialog to STATE_CREATED; the other animation events do nothing.
 */
package com.dranelio.connectphone;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class CreatedAnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    CreatedAnimListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        dialog.scanLayout.setVisibility(View.VISIBLE);

        dialog.createLayout.setVisibility(View.VISIBLE);

        ConnectionDialog.applyState(dialog, DialogState.STATE_CREATED);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
