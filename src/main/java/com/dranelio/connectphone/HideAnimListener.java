/*
 * Closes the dialog by passing false to closeDialog once its animation ends; it keeps no state
 * beyond its dialog reference and ignores the other animation events.
 */
package com.dranelio.connectphone;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

class HideAnimListener implements AnimatorListener {

    final ConnectionDialog dialog;

    HideAnimListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        dialog.closeDialog(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
