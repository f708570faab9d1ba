/*
 * Dismisses the fragment's revealView with a FinishAnimationListener, which calls onApClosed once
 * the dismiss animation ends.
 */
package com.dranelio.activity.weline;

class DismissAndFinishRunnable implements Runnable {
    final ConnectCheckRunnable owner;

    DismissAndFinishRunnable(ConnectCheckRunnable checkRunnable) {
        super();
        owner = checkRunnable;
    }

    @Override
    public void run() {
        owner.fragment.revealView.dismiss(new FinishAnimationListener(this));
    }
}
