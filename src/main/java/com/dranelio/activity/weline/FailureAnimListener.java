/*
 * After the reveal view dismisses on a failed connect check, shows the closed layout with an error
 * icon and the connection-problem text. It also hides the progress wheel and the access point
 * layout.
 */
package com.dranelio.activity.weline;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.dranelio.R;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class FailureAnimListener extends SimpleAnimationListener {

    final ConnectResultRunnable step;

    FailureAnimListener(ConnectResultRunnable connectresultrunnable) {
        step = connectresultrunnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        step.task.fragment.progressWheel.setVisibility(View.GONE);
        step.task.fragment.closedLayout.setVisibility(View.VISIBLE);
        step.task.fragment.apLayout.setVisibility(View.GONE);
        // Stops the loading animation only while it is still running, so one that has already
        // stopped is left alone.
        if (step.task.fragment.loadingAnimation.isRunning()) {
            step.task.fragment.loadingAnimation.stop();
        }
        step.task.fragment.stateIcon.setVisibility(View.VISIBLE);
        step.task.fragment.statusText.setText(R.string.connection_problem);
        step.task.fragment.statusImage.setImageResource(R.drawable.ic_error_general);
    }
}
