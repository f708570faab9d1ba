/*
 * Animator listener that hides the activity's history layout when an animation ends. It sets the
 * layout to GONE and clears any view animation on it. Start, repeat and cancel callbacks do
 * nothing.
 */
package com.dranelio.activity;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

class HideOnAnimationEnd implements AnimatorListener {
    final ConnectMainActivity activity;

    HideOnAnimationEnd(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.historyLayout.setVisibility(View.GONE);
        activity.historyLayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
