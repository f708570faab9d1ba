/*
 * Animator listener that, when the animation ends, hides the activity's connectedFriendsLayout
 * with GONE and clears any animation still attached to that view. Start, repeat and cancel events
 * are ignored.
 */
package com.dranelio.activity;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class HideOnEndAnimatorListener implements Animator.AnimatorListener {

    final ConnectMainActivity activity;

    HideOnEndAnimatorListener(ConnectMainActivity activity) {
        this.activity = activity;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        activity.connectedFriendsLayout.setVisibility(View.GONE);
        activity.connectedFriendsLayout.clearAnimation();
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
