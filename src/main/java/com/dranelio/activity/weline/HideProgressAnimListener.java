/*
 * Animation listener for the connect fragment; beyond the superclass end callback its only work is
 * on the progress wheel, so attaching it to any animation also hides that wheel.
 */
package com.dranelio.activity.weline;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class HideProgressAnimListener extends SimpleAnimationListener {
    final ConnectFragment fragment;

    HideProgressAnimListener(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The wheel leaves the layout once the animation ends.
        fragment.progressWheel.setVisibility(View.GONE);
    }
}
