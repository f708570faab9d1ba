/*
 * After a button's hide animation ends, makes that button INVISIBLE, so it stays hidden but still
 * takes up layout space, and logs the shared connection state.
 */
package com.dranelio.connectphone;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.dranelio.util2.Logger;

class HideButtonListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    final FloatWithTextButton button;

    HideButtonListener(ConnectionDialog dialog, FloatWithTextButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        button.setVisibility(View.INVISIBLE);

        // This only logs the current state; nothing here changes it.
        Logger.info("connect", "change state to normal 11，current=" + ConnectionStateHolder.state);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
