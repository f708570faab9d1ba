/*
 * Runs after the second leg of the start-button arc animation and returns the connect fragment to
 * idle: it re-enables the button and clears the arc-started and Wi-Fi-opening flags.
 */
package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class ArcEndListener extends SimpleAnimationListener {
    final ArcStartListener arc;

    ArcEndListener(ArcStartListener arcstartlistener) {
        arc = arcstartlistener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        arc.fragment.startButton.setEnabled(true);
        arc.fragment.arcStarted = false;
        arc.fragment.isOpeningWifi = false;
    }
}
