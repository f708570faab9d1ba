package com.dranelio.activity.weline;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

/**
 * Runs once the loading view has dismissed, and swaps the connecting views for the failed views
 * and retry button.
 */
class ResetViewsAnimationListener extends SimpleAnimationListener {
    final DismissThenDelayRunnable parent;

    ResetViewsAnimationListener(DismissThenDelayRunnable runnable) {
        super();
        parent = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        parent.owner.fragment.connectingLayout.setVisibility(View.GONE);
        parent.owner.fragment.connectingHint.setVisibility(View.GONE);
        parent.owner.fragment.connectingImage.setVisibility(View.GONE);
        // The connecting views are hidden either way; the animation is stopped only if it is still
        // running.
        if(parent.owner.fragment.connectingAnimation.isRunning()) {
            parent.owner.fragment.connectingAnimation.stop();
        }

        parent.owner.fragment.failedLayout.setVisibility(View.VISIBLE);
        parent.owner.fragment.retryButton.setVisibility(View.VISIBLE);
        parent.owner.fragment.statusImage.setImageResource(2130838016);
        // The status text is read from the connect manager when the animation ends, not when the
        // dismiss began.
        parent.owner.fragment.statusText.setText(parent.owner.fragment.connectManager.getStatusText());
    }
}
