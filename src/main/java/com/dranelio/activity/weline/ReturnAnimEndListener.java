/*
 * After its animation ends, calls the superclass callback, then reaches the connect fragment
 * through the DismissRunnable's owner and resets its state.
 */
package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class ReturnAnimEndListener extends SimpleAnimationListener {
    final DismissRunnable owner;

    ReturnAnimEndListener(DismissRunnable dismissrunnable) {
        owner = dismissrunnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        owner.owner.fragment.resetState();
    }
}
