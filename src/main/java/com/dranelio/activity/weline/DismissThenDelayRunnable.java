/*
 * Starts dismissing the fragment's revealView with a ResetViewsAnimationListener, and separately
 * posts a DelayedHideRunnable on a new Handler to refresh the fragment 200 ms later.
 */
package com.dranelio.activity.weline;

import android.os.Handler;

class DismissThenDelayRunnable implements Runnable {
    final ConnectCheckRunnable owner;

    DismissThenDelayRunnable(ConnectCheckRunnable checkRunnable) {
        super();
        this.owner = checkRunnable;
    }

    @Override
    public void run() {
        owner.fragment.revealView.dismiss(new ResetViewsAnimationListener(this));
        new Handler().postDelayed(new DelayedHideRunnable(this), 200);
    }
}
