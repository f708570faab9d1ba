/*
 * Animation listener that removes the history fragment's bottom bar from layout once the animation
 * it is attached to ends. The start, repeat and cancel events are ignored.
 */
package com.dranelio.messenger;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class HistoryHideAnimatorListener implements Animator.AnimatorListener {
    final HistoryFragment fragment;

    HistoryHideAnimatorListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        // GONE, not INVISIBLE, so the bar stops taking up space after it has animated away.
        fragment.bottomBar.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
