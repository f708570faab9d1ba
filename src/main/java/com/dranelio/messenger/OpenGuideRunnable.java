/*
 * Delayed splash step that, unless back was pressed, starts GuideActivity and then finishes the
 * splash activity with a slide transition.
 */
package com.dranelio.messenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dranelio.R;

class OpenGuideRunnable implements Runnable {
    final SplashActivity activity;

    OpenGuideRunnable(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    @Override
    public void run() {
        if (!this.activity.backPressed) {
            try {
                Intent localIntent = new Intent(this.activity, GuideActivity.class);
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
