/*
 * Delayed splash step that, unless back was pressed, opens ConnectMainActivity with the shared
 * JSON and the stored ad link when they are available, then finishes the splash activity with a
 * slide transition.
 */
package com.dranelio.messenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.util2.AppPrefs;

class OpenMainRunnable implements Runnable {
    final SplashActivity activity;

    OpenMainRunnable(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    @Override
    public void run() {
        if (!this.activity.backPressed) {
            try {
                Intent localIntent = new Intent(this.activity, ConnectMainActivity.class);

                // Each extra is added only when present: shareJson when non-empty, and the ad link
                // only once the activity is initialized. The receiver must handle either one being
                // absent.
                if (!TextUtils.isEmpty(this.activity.shareJson)) {
                    localIntent.putExtra("extra_res_info", this.activity.shareJson);
                }

                if (this.activity.initialized) {
                    localIntent.putExtra("extra_ad_info", AppPrefs.getAdLink(this.activity));
                }

                this.activity.startActivity(localIntent);
                return;
            } catch (ActivityNotFoundException activityNotFoundException) {
                activityNotFoundException.printStackTrace();
                return;
            } finally {
                this.activity.finish();
                this.activity.overridePendingTransition(R.anim.connect_in_from_left, R.anim.connect_out_to_right);
            }
        }
    }
}
