package com.dranelio.connectphone;

import android.view.animation.Animation;

/**
 * Listener of the press and release animations of a MyFloatButton; the button keeps its size
 * through the animations' fill, so no step is needed at their start or end.
 */
class FloatButtonAnimationListener implements Animation.AnimationListener {
    final MyFloatButton button;

    FloatButtonAnimationListener(MyFloatButton button) {
        this.button = button;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
