/*
 * Runnable that sets the activity's exitPending flag back to false when it runs.
 */
package com.dranelio.activity;

class ClearFlagRunnable implements Runnable {
    final ConnectMainActivity activity;

    ClearFlagRunnable(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
