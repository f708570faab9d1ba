/*
 * Runnable that calls AppUtils.scanNoMediaFiles on API level 11 and above and does nothing on
 * older devices.
 */
package com.dranelio.messenger;

import android.os.Build;

import com.dranelio.util2.AppUtils;

class SdkCheckRunnable implements Runnable {
    final SplashActivity activity;

    SdkCheckRunnable(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 11) {
            AppUtils.scanNoMediaFiles(activity);
        }
    }
}
