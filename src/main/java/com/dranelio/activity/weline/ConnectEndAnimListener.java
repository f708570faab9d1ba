/*
 * When its animation ends, only switches the main activity's connection type to 1, without calling
 * the superclass end callback.
 */
package com.dranelio.activity.weline;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class ConnectEndAnimListener extends SimpleAnimationListener {
    final ConnectFragment fragment;

    ConnectEndAnimListener(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        fragment.mainActivity.setConnectionType(1);
    }
}
