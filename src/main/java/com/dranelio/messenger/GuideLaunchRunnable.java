/*
 * Runnable that leaves the guide screen. It makes sure a nickname is stored, starts the connect
 * main screen, and then finishes the guide activity with a card-flip transition whether or not
 * that start succeeded.
 */
package com.dranelio.messenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.setname.DeviceBrand;
import com.dranelio.util2.AppPrefs;

class GuideLaunchRunnable implements Runnable {
    final GuideActivity activity;

    GuideLaunchRunnable(GuideActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            String nickname = AppPrefs.getNickname(activity);
            // An empty or null stored nickname is replaced with the device brand, so the screens
            // that follow find a name already set.
            if (TextUtils.isEmpty(nickname)) {
                AppPrefs.setNickname(activity, DeviceBrand.getBrand());
            }
            Intent intent = new Intent(activity, ConnectMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            // This runs in finally, so the guide closes and the transition plays even when
            // ActivityNotFoundException stopped the main screen from starting.
            activity.finish();
            activity.overridePendingTransition(R.anim.card_flip_right_in, R.anim.card_flip_left_out);
        }
    }
}
