/*
 * Starts dismissing the fragment's reveal view; DismissDialogListener resets the fragment when
 * that animation ends.
 */
package com.dranelio.activity.weline;

class DismissDialogRunnable implements Runnable {
    final ConnectFragment fragment;

    DismissDialogRunnable(ConnectFragment connectfragment) {
        fragment = connectfragment;
    }

    @Override
    public void run() {
        fragment.revealView.dismiss(new DismissDialogListener(this));
    }
}
