/*
 * After the join animation ends, either starts connecting at once when the result has no password,
 * or opens the join dialog to ask for one.
 */
package com.dranelio.connectphone;

import com.dranelio.R;
import android.text.TextUtils;

import com.nineoldandroids.animation.Animator;

class PasswordAnimListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ConnectionDialog dialog;

    final String password;

    final FloatWithTextButton button;

    PasswordAnimListener(ConnectionDialog dialog, String password, FloatWithTextButton button) {

        this.dialog = dialog;

        this.password = password;

        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // Reset on every attempt, whichever branch follows.
        dialog.connectFailed = false;

        // TextUtils.isEmpty treats both null and "" as empty, so either one goes straight to
        // connecting.
        if (TextUtils.isEmpty(password)) {

            dialog.selectedPcName = "";

            button.getTextView().setTextColor(dialog.getResources().getColor(R.color.theme_blue_light));
            ConnectionDialog.applyState(dialog, DialogState.STATE_CONNECTING);

            // Passes false here, whereas PasswordButtonCallback passes true when progress starts
            // after a typed password.
            dialog.connectProgressView.startProgressDefault(false);

        } else {

            dialog.showJoinDialog();
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
