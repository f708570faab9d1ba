/*
 * Click handler that closes the about screen by finishing its activity whenever a view it is
 * attached to is tapped.
 */
package com.dranelio.messenger;

import android.view.View;

class AboutLayoutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutLayoutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
