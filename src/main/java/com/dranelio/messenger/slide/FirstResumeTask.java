package com.dranelio.messenger.slide;

import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.NetworkUtil;

/**
 * Run once when the receiving screen is first shown: tells this device's server (/waiter/CanSlide) that the
 * image is on screen, which lets the sender's waiting /waiter/image request return.
 */
class FirstResumeTask implements Runnable {
    final SlideImgActivity activity;

    FirstResumeTask(SlideImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpHelper.request("http://" + NetworkUtil.getIpAddress(activity) + ":6789/waiter/CanSlide");
    }
}
