/*
 * After the connect animation ends, re-enables the start button and shows the main activity's
 * showcase if it has not been shown yet.
 */
package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class ConnectAnimEndListener extends SimpleAnimationListener {
    final ConnectFragment fragment;

    ConnectAnimEndListener(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        fragment.startButton.setEnabled(true);
        if (!fragment.mainActivity.showcaseShown) {
            fragment.mainActivity.showShowcase();
        }
    }
}
