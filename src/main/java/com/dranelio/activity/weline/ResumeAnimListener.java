/*
 * When its animation ends, hides the connect fragment's start button through hideButton, without
 * calling the superclass end callback.
 */
package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class ResumeAnimListener extends SimpleAnimationListener {
    final ConnectFragment fragment;

    ResumeAnimListener(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        fragment.hideButton(fragment.startButton);
    }
}
