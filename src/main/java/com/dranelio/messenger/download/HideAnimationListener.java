/*
 * Hides a view once its fade-out animation finishes; crossFadeViews in HistoryItemView registers
 * it on each cross-fade.
 */
package com.dranelio.messenger.download;

import android.view.View;

import com.nineoldandroids.animation.Animator;

// 动画状态侦听实现
class HideAnimationListener implements Animator.AnimatorListener {

    final HistoryItemView owner;
    final View target; // View组件

    HideAnimationListener(HistoryItemView owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // GONE, not INVISIBLE, so the hidden button or checkbox gives up its layout space.
        target.setVisibility(View.GONE);
        target.clearAnimation();
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }

}
