/*
 * Animates the speed and size number views up from zero, but only when the fragment's computed
 * speed is positive.
 */
package com.dranelio.messenger;

class ProgressUpdateRunnable implements Runnable {

    final ProgressFragment fragment;

    ProgressUpdateRunnable(ProgressFragment progressFragment) {
        fragment = progressFragment;
    }

    @Override
    public void run() {
        float speed = fragment.computeSpeed();
        float num;
        if (speed > 0) {
            fragment.speedNumberView.setNumberRange(0.0f, speed).start();
            try {
                // Non-numeric status text is copied to sizeNumberView as is, without animation.
                num = Float.valueOf(fragment.receiveStatusView.getText().toString());
                fragment.sizeNumberView.setNumberRange(0.0f, num).start();
            } catch (NumberFormatException e) {
                fragment.sizeNumberView.setText(fragment.receiveStatusView.getText());
            }
        }
    }
}
