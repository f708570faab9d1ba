/*
 * Run on the UI thread by WaitForActivityRunnable, it clears the fragment's needsLoad flag and
 * calls initLoader while holding the fragment's lock.
 */
package com.dranelio.messenger;

class ResetFlagRunnable implements Runnable {
    final WaitForActivityRunnable waitRunnable;

    ResetFlagRunnable(WaitForActivityRunnable waitRunnable) {
        this.waitRunnable = waitRunnable;
    }

    @Override
    public void run() {
        synchronized(this.waitRunnable.fragment.lock) {
            this.waitRunnable.fragment.needsLoad = false;
            this.waitRunnable.fragment.initLoader();
        }
    }}
