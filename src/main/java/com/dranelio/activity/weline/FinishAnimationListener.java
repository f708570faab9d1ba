package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class FinishAnimationListener extends SimpleAnimationListener {
    final DismissAndFinishRunnable parent;

    FinishAnimationListener(DismissAndFinishRunnable runnable) {
        super();
        parent = runnable;
    }

    /**
     * Waits for the dismiss animation to end before calling onApClosed, so the loading view has
     * gone by the time the connection finishes.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        parent.owner.fragment.onApClosed();
    }
}
