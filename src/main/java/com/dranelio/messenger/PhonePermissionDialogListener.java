/*
 * Dialog button listener that, on any button it is attached to, requests READ_PHONE_STATE with
 * request code 1, answered through the splash activity's permission result callback.
 */
package com.dranelio.messenger;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PhonePermissionDialogListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    PhonePermissionDialogListener(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"}, 1);
    }
}
