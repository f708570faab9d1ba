/*
 * Final step of the chain started by DismissDialogRunnable: once the reveal view's dismiss
 * animation finishes, it resets the connect fragment's state.
 */
package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class DismissDialogListener extends SimpleAnimationListener {
    final DismissDialogRunnable step;

    DismissDialogListener(DismissDialogRunnable dismissdialogrunnable) {
        step = dismissdialogrunnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        step.fragment.resetState();
    }
}
