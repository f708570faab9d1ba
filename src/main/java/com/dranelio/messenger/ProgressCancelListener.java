/*
 * Cancel handler that switches the host activity's messenger manager back to its content; the cast
 * assumes the fragment sits in a ConnectMainActivity.
 */
package com.dranelio.messenger;

import android.view.View;

import com.dranelio.activity.ConnectMainActivity;

class ProgressCancelListener implements View.OnClickListener {
    final ProgressFragment fragment;

    ProgressCancelListener(ProgressFragment progressFragment) {
        this.fragment = progressFragment;
    }

    @Override
    public void onClick(View view) {
        ((ConnectMainActivity) this.fragment.getActivity()).messengerManager.showContent();
    }
}
