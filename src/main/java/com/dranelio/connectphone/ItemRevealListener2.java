/*
 * Once a preceding animation ends, slides and fades in a text view below a MyFloatButton, then
 * optionally continues the dialog's flow. The slide runs for 300 ms with an accelerating
 * interpolator. If showNext is set, reopen chooses between two paths: swapping the join button for
 * the create-open animation, or simply entering STATE_OPEN.
 */
package com.dranelio.connectphone;

import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.util2.AppUtils;

class ItemRevealListener2 implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    final MyFloatButton button;

    /**
     * Added into the pixel offsets below, not used as a time.
     */
    final int delay;

    final TextView view;

    final boolean showNext;

    final boolean reopen;

    ItemRevealListener2(ConnectionDialog dialog, MyFloatButton button, int delay, TextView view, boolean showNext, boolean reopen) {
        this.dialog = dialog;
        this.button = button;
        this.delay = delay;
        this.view = view;
        this.showNext = showNext;
        this.reopen = reopen;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // The view slides from d above to d below button height plus delay, where d is dpToPx of
        // 8, measured from the view's top. For example, height 100, delay 20, d 16 and top 50 give
        // start 54 and end 86.
        float start = button.getHeight() + delay - AppUtils.dpToPx(dialog.context, 8.0f) - view.getTop();

        float end = button.getHeight() + delay + AppUtils.dpToPx(dialog.context, 8.0f) - view.getTop();

        Log.d("test", "start==" + start + ",end==" + end);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", start, end);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();

        set.playTogether(alpha, translationY);

        set.setInterpolator(new AccelerateInterpolator());

        set.setDuration(300);

        set.start();

        view.setVisibility(View.VISIBLE);

        // Without showNext the reveal ends here and the dialog state is left unchanged.
        if (showNext) {

            if (reopen) {

                dialog.scanHelper.fadeOut(dialog.joinButton);

                dialog.animateCreateOpen(dialog.createLayout, dialog.createButton);

            } else {

                ConnectionDialog.applyState(dialog, DialogState.STATE_OPEN);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
