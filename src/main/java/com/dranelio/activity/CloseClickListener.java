/*
 * Closes the share picker it was built with when the picker's close text is tapped; the picker's
 * dismiss also resets the send label.
 */
package com.dranelio.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ShareSelectDialog dialog;

    CloseClickListener(ShareSelectDialog dialog) {
        super();
        this.dialog = dialog;

    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
