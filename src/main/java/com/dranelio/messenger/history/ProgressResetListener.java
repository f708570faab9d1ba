/*
 * Ends a type 0 row's transition from HistoryItemView.animateToButton: when the fade finishes, the
 * bar is zeroed and the progress view removed, leaving the action button shown; the other
 * callbacks do nothing.
 */
package com.dranelio.messenger.history;

import com.nineoldandroids.animation.Animator;

class ProgressResetListener implements Animator.AnimatorListener {
    final HistoryItemView owner;

    ProgressResetListener(HistoryItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.progressLayout.setProgress(0);
        owner.progressLayout.removeProgressView();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
