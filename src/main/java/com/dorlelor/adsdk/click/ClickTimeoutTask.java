/*
 * Fallback run by the timer of AppAd: it reports the click, opens the market page for the ad's
 * package and marks the ad clicked.
 */
package com.dorlelor.adsdk.click;

import java.util.TimerTask;

final class ClickTimeoutTask extends TimerTask {

    private AppAd ad;

    ClickTimeoutTask(AppAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        ad.adHost.onAdClicked();
        AppAd.openLink(ad.context, "market://details?id=" + ad.packageName);
        ad.clicked = true;
    }
}
