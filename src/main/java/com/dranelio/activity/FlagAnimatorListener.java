/*
 * Animator listener whose only action is on animation end: if the flag passed at construction is
 * true, it starts the intro animation of the activity's connectedFriendsView. Start, repeat and
 * cancel events are ignored.
 */
package com.dranelio.activity;

import com.nineoldandroids.animation.Animator;

class FlagAnimatorListener implements Animator.AnimatorListener {

    final ConnectMainActivity activity;
    final boolean flag;

    FlagAnimatorListener(ConnectMainActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        if (flag) {
            this.activity.connectedFriendsView.playIntroAnimation();
        }
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
