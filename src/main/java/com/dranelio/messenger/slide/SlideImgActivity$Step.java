package com.dranelio.messenger.slide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dranelio.util2.Logger;

class SlideImgActivity$Step extends BroadcastReceiver {
    final SlideImgActivity activity;

    SlideImgActivity$Step(SlideImgActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String percent = intent.getStringExtra("percent");
        Logger.info("slide", "percent is " + percent);
        if (!TextUtils.isEmpty(percent)) {
            activity.hintLayout.setVisibility(View.GONE);
            if ((TextUtils.isDigitsOnly(percent))
                    && (activity.firstPercent == 0)) {
                Logger.info("Slide", "Slide is first " + percent);
                activity.firstPercent = Integer.valueOf(percent).intValue();
                activity.newPercent = activity.firstPercent;
                activity.slideLayout.scrollByPercent(Integer.valueOf(percent)
                        .intValue());
            } else if ((TextUtils.isDigitsOnly(percent))
                    && (activity.firstPercent != 0)) {
                Logger.info("Slide", "Slide is new " + percent);
                activity.newPercent = Integer.valueOf(percent).intValue();
                Logger.info("Slide", "old_percent is "
                        + activity.firstPercent + " new_percent "
                        + activity.newPercent);
                activity.slideLayout.scrollBetweenPercents(activity.newPercent,
                        activity.firstPercent);
                activity.firstPercent = activity.newPercent;
            } else if ("end".equals(percent)) {

                if (activity.newPercent >= 50) {

                    activity.slideLayout.snapToScreen(0);
                    activity.bottomLayout.setVisibility(View.VISIBLE);

                } else if (activity.newPercent < 50) {
                    activity.slideLayout.snapToScreen(1);
                }

            } else if ("back".equals(percent)) {

                activity.finish();
            }
        }

    }
}
