/*
 * Dialog button listener that requests READ_PHONE_STATE through ActivityCompat.requestPermissions
 * with request code 1, whichever button index it is called with.
 */
package com.dranelio.activity;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class RequestPhoneStatePermissionListener implements DialogInterface.OnClickListener {
    final ConnectMainActivity activity;

    RequestPhoneStatePermissionListener(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        ActivityCompat.requestPermissions(activity, new String[]{
                "android.permission.READ_PHONE_STATE"
        }, 1);
    }
}
