/*
 * Once the revealView dismiss animation ends, hides the opening layout, hint text and animated
 * image, and stops the loading animation if it is running. It then shows the closed layout, the
 * open button, a general error icon and the host activity's device type as the status text.
 */
package com.dranelio.activity.weline;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.dranelio.R;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class ResetViewsAnimationListener extends SimpleAnimationListener {
    final DismissThenDelayRunnable parent;

    ResetViewsAnimationListener(DismissThenDelayRunnable runnable) {
        super();
        parent = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        parent.owner.fragment.openingLayout.setVisibility(View.GONE);
        parent.owner.fragment.hintText.setVisibility(View.GONE);
        parent.owner.fragment.animImage.setVisibility(View.GONE);
        if(parent.owner.fragment.loadingAnimation.isRunning()) {
            parent.owner.fragment.loadingAnimation.stop();
        }

        // The closed layout and open button come back only here, after the dismiss animation has
        // finished.
        parent.owner.fragment.closedLayout.setVisibility(View.VISIBLE);
        parent.owner.fragment.openApButton.setVisibility(View.VISIBLE);
        parent.owner.fragment.statusImage.setImageResource(R.drawable.ic_error_general);
        // The status text is read from the host activity when the animation ends, not when the
        // dismiss began.
        parent.owner.fragment.statusText.setText(parent.owner.fragment.mainActivity.getDeviceType());
    }
}
