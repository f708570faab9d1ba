/*
 * When run, calls refreshState on the fragment reached through the DismissThenDelayRunnable given
 * at construction.
 */
package com.dranelio.activity.weline;

class DelayedHideRunnable implements Runnable {
    final DismissThenDelayRunnable parent;

    DelayedHideRunnable(DismissThenDelayRunnable runnable) {
        super();
        this.parent = runnable;
    }

    @Override
    public void run() {
        this.parent.owner.fragment.refreshState();
    }
}
