/*
 * Last step of the timer chain: when the reveal animation started by ConnectTimerUiTask ends, sets
 * the main activity's connection type to 1.
 */
package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class ShowPanelAnimListener extends SimpleAnimationListener {
    final ConnectTimerUiTask step;

    ShowPanelAnimListener(ConnectTimerUiTask connecttimeruitask) {
        step = connecttimeruitask;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        step.task.fragment.mainActivity.setConnectionType(1);
    }
}
