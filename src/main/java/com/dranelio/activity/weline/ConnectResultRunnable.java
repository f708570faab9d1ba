/*
 * On the UI thread, dismisses the reveal view with the failure or the success listener, depending
 * on whether pendingText holds a usable address.
 */
package com.dranelio.activity.weline;

import android.os.Handler;
import android.text.TextUtils;

class ConnectResultRunnable implements Runnable {
    final ConnectCheckRunnable task;

    ConnectResultRunnable(ConnectCheckRunnable connectcheckrunnable) {
        task = connectcheckrunnable;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(task.fragment.pendingText) || task.fragment.pendingText.equalsIgnoreCase("xxx")) {
            task.fragment.revealView.dismiss(new FailureAnimListener(this));
            return;
        } else {
            // On success, a Handler on this UI thread also posts ShowLoadingRunnable 200 ms later.
            task.fragment.revealView.dismiss(new SuccessAnimListener(this));
            (new Handler()).postDelayed(new ShowLoadingRunnable(this), 200L);
            return;
        }
    }
}
