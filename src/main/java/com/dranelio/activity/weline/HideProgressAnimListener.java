package com.dranelio.activity.weline;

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
        // 8 is View.GONE: the wheel leaves the layout once the animation ends.
        fragment.progressWheel.setVisibility(8);
    }
}
