/*
 * Closes the share picker it was built with when that picker's transparent outer area is tapped,
 * as wired in its onCreate.
 */
package com.dranelio.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShareSelectDialog dialog;

    CancelClickListener(ShareSelectDialog dialog) {
        super();
        this.dialog = dialog;

    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
