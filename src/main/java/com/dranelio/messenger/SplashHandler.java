/*
 * Main-thread handler that finishes the splash screen once a message reports progress of at least
 * 100 and back has not been pressed. It stores the app's version code, applies the default name
 * and avatar and initializes config. After two seconds it goes to the main screen when shareJson
 * is non-empty, or to the guide otherwise.
 */
package com.dranelio.messenger;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        if ((paramMessage.arg1 >= 100) && (!this.activity.backPressed) ) {
            try {
                // A NameNotFoundException skips only the version save; the rest of the setup still
                // runs.
                PackageInfo pi = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
                Logger.info("splash", "version = " + pi.versionCode);
                Logger.info("splash", "b = " + AppPrefs.setVersionCode(this.activity, pi.versionCode));
            } catch (PackageManager.NameNotFoundException pi) {
                pi.printStackTrace();
            }

            this.activity.applyDefaultName();
            this.activity.insertDefaultAvatar();
            AppPrefs.initConfig(this.activity);

            boolean valid;

            if (TextUtils.isEmpty(this.activity.shareJson)) {
                valid = false;
            } else {
                valid = true;
            }

            if (valid) {
                // The delay is 2000 ms, and both posted runnables check backPressed again, so
                // pressing back during the wait cancels the navigation.
                postDelayed(new OpenMainRunnable(this.activity), 2000L);
            } else {
                Runnable localOpenGuideRunnable = new OpenGuideRunnable(this.activity);
                postDelayed(localOpenGuideRunnable, 2000L);
            }
        }
    }
}
