/*
 * Deferred step of DelayedOpenListener that shows the create button, passing false as the last
 * flag, unlike DelayedHideRunnable.
 */
package com.dranelio.connectphone;

class DelayedOpenRunnable implements Runnable {

    final DelayedOpenListener listener;

    DelayedOpenRunnable(DelayedOpenListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {

        listener.dialog.animateButtonShow(listener.dialog.createButton, true, false);
    }
}
