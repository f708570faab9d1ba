/*
 * When the first animation ends, starts a 500 ms arc animation that moves the fragment's start
 * button to the saved start coordinates, with an ArcEndListener attached to reset the fragment
 * afterwards.
 */
package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.arcanimator.ArcAnimator;
import com.dranelio.activity.weline.arcanimator.Side;
import com.dranelio.activity.weline.views.SimpleAnimationListener;
import com.dranelio.util2.Logger;

class ArcStartListener extends SimpleAnimationListener {
    final ConnectFragment fragment;

    ArcStartListener(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        Logger.error(fragment.TAG, "animShow-startBtnX=" + fragment.startBtnX + "--startBtnY=" + fragment.startBtnY);
        // A start X of 0 counts as no saved position, so the arc and its end listener are skipped
        // and the button and flags stay as they are.
        if (fragment.startBtnX != 0) {
            ArcAnimator arcanim = ArcAnimator.createArcAnimator(fragment.startButton, fragment.startBtnX, fragment.startBtnY, 90, Side.RIGHT).setDuration(500L);
            arcanim.addListener(new ArcEndListener(this));
            arcanim.start();
        }
    }
}
