/*
 * Click listener that only asks the network fragment to show its dialog, so each click shows it
 * again.
 */
package com.dranelio.activity.weline;

import android.view.View;

class NetworkRetryClickListener implements android.view.View.OnClickListener {
    final NetworkFragment fragment;

    NetworkRetryClickListener(NetworkFragment networkfragment) {
        fragment = networkfragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showDialog();
    }
}
