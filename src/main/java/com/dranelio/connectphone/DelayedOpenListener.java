/*
 * Performs the same two-step swap as DelayedHideListener: it hides the join button, then shows the
 * create button 150 ms later through DelayedOpenRunnable.
 */
package com.dranelio.connectphone;

class DelayedOpenListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    DelayedOpenListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

        dialog.animateButtonShow(dialog.joinButton, false, false);

        dialog.createButton.postDelayed(new DelayedOpenRunnable(this), 150);

        // Called right after posting, so it runs before the delayed create-button step.
        dialog.onOpenAnimStart();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

    }
}
