/*
 * When run, calls refreshState on the fragment reached through the task of the
 * ConnectResultRunnable given here.
 */
package com.dranelio.activity.weline;

class ShowLoadingRunnable implements Runnable {
    final ConnectResultRunnable target;

    ShowLoadingRunnable(ConnectResultRunnable resultRunnable) {
        super();
        this.target = resultRunnable;
    }

    @Override
    public void run() {
        target.task.fragment.refreshState();
    }
}
