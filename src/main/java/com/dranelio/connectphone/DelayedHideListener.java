/*
 * When its animation ends, hides the join button right away and, 150 ms later through a
 * DelayedHideRunnable, shows the create button again.
 */
package com.dranelio.connectphone;

class DelayedHideListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;
    DelayedHideListener(ConnectionDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

        dialog.animateButtonShow(dialog.joinButton, false, false);

        // Posting on the view runs the runnable on the UI thread after the delay, which staggers
        // the two button animations.
        dialog.createButton.postDelayed(new DelayedHideRunnable(this), 150);
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

    }
}
