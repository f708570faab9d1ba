/*
 * Polls every 10 ms until the fragment reports that it has resumed, blocking the thread it runs
 * on, then posts ResetFlagRunnable to the activity's UI thread.
 */
package com.dranelio.messenger;

class WaitForActivityRunnable implements Runnable {
    final BaseFragment fragment;

    WaitForActivityRunnable(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        while(!this.fragment.resumed) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                // An interrupt is printed and ignored, so the loop keeps waiting.
                e.printStackTrace();
            }
        }
        this.fragment.getActivity().runOnUiThread(new ResetFlagRunnable(this));
    }}
