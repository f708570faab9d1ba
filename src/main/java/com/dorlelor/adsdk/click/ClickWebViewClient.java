/*
 * Routes the hidden WebView's callbacks back into AppAd. Each navigation goes through
 * shouldHandleUrl. A load error opens the market page for the package unless the ad is already
 * marked clicked.
 */
package com.dorlelor.adsdk.click;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.net.ClickStateHolder;

final class ClickWebViewClient extends WebViewClient {

    private AppAd ad;

    ClickWebViewClient(AppAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!ad.clicked) {
            AppAd.openLink(ad.context, "market://details?id=" + ad.packageName);
            ad.adHost.onAdClicked();
        }
        if (ClickStateHolder.timeoutTask != null) {
            ClickStateHolder.timeoutTask.cancel();
            ClickStateHolder.timeoutTask = null;
        }
        if (ClickStateHolder.timer != null) {
            ClickStateHolder.timer.cancel();
            ClickStateHolder.timer = null;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!ad.shouldHandleUrl(url)) {
            view.loadUrl(url);
        }
        return true;
    }
}
