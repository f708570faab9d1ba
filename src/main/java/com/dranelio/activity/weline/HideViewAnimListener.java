/*
 * When its animation ends, calls the superclass callback and then sets the connect fragment's
 * progress wheel to GONE, so the wheel no longer takes up layout space.
 */
package com.dranelio.activity.weline;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class HideViewAnimListener extends SimpleAnimationListener {
    final ConnectFragment fragment;

    HideViewAnimListener(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        fragment.progressWheel.setVisibility(View.GONE);
    }
}
