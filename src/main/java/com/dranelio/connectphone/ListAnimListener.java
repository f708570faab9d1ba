/*
 * When its animation ends, closes the dialog by calling closeDialog(false) and then makes the
 * radar view visible again; start, cancel and repeat events do nothing.
 */
package com.dranelio.connectphone;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class ListAnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    ListAnimListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.closeDialog(false);

        dialog.radarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
