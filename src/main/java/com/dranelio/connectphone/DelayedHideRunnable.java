/*
 * Deferred second step of DelayedHideListener: shows the dialog's create button, passing true for
 * both flags of animateButtonShow.
 */
package com.dranelio.connectphone;

class DelayedHideRunnable implements Runnable {

    final DelayedHideListener listener;

    DelayedHideRunnable(DelayedHideListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {

        listener.dialog.animateButtonShow(listener.dialog.createButton, true, true);
    }
}
