/*
 * Finishes a non-type-0 row's transition started in HistoryItemView.animateToButton; only the end
 * callback does anything.
 */
package com.dranelio.messenger.history;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class ButtonRevealListener implements Animator.AnimatorListener {
    final HistoryItemView owner;

    ButtonRevealListener(HistoryItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    /**
     * Removes the faded progress view and leaves the done icon shown and the button hidden,
     * matching a pinned finished row.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        owner.progressLayout.setProgress(0);
        owner.progressLayout.removeProgressView();
        owner.doneIcon.setVisibility(View.VISIBLE);
        owner.actionButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
