/*
 * Turns an ad record parsed from JSON into a store visit. load binds the ad to a Context and
 * AdHost, then either opens a store link at once or walks the ad's link in a hidden WebView until
 * a store URL appears. ClickWebViewClient sends each redirect back into shouldHandleUrl. If no
 * store URL arrives in time, ClickTimeoutTask opens a market link built from the package name. The
 * WebView, Timer and pending TimerTask sit in static fields of ClickStateHolder, so only one ad
 * resolves at a time and each load cancels the previous ad's timer.
 */
package com.dorlelor.adsdk.click;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dorlelor.adsdk.AdHost;
import com.dorlelor.adsdk.net.AppConfig;
import com.dorlelor.adsdk.net.CappedStringRequest;
import com.dorlelor.adsdk.net.ClickStateHolder;
import com.dorlelor.adsdk.net.TimeUtils;
import com.dorlelor.adsdk.net.UrlPatterns;

import java.util.Timer;

import org.json.JSONObject;

public class AppAd {

    private String title;
    private String description;
    private double  ratings;
    private String appLink;
    private String iconLink;
    String packageName;
    private UrlPatterns urlPatterns;
    private RequestQueue requestQueue;
    private String clickRecordUrl;

    /**
     * context and adHost stay null until load sets them, and shouldHandleUrl, ClickTimeoutTask and
     * ClickWebViewClient all read them, so none of these may run before load.
     */
    Context context;
    AdHost adHost;

    /**
     * Set only by ClickTimeoutTask after its fallback opens the store. While it is true,
     * shouldHandleUrl still claims store URLs but opens nothing, and the error path of
     * ClickWebViewClient skips its own fallback. load resets it to false.
     */
    boolean clicked;

    public AppAd() {
        // empty constructor
    }

    /**
     * optString gives an empty string and optDouble gives NaN for a missing key, so absent fields
     * never throw here.
     */
    public AppAd (JSONObject jsonObject, RequestQueue requestQueue) {
        title = jsonObject.optString("title");
        description = jsonObject.optString("description");
        ratings = jsonObject.optDouble("ratings");
        appLink = jsonObject.optString("app_link");
        iconLink  = jsonObject.optString("icon_link");
        packageName = jsonObject.optString("packageName");
        clickRecordUrl = jsonObject.optString("click_record_url");
        this.requestQueue = requestQueue;
    }

    /**
     * When the Play Store package is installed, the intent is pinned to its activity; otherwise
     * any handler of the URI may take it. NEW_TASK is set because starting an activity from a
     * Context that is not an Activity needs it. Failures are dropped: any exception in the first
     * branch, only ActivityNotFoundException in the second.
     */
    static void openLink(Context context, String link) {
        if (ClickStateHolder.isInstalled(context, "com.android.vending")) {
            try {
                Uri uri = Uri.parse(link);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            } catch (Exception ex) {
                // NoOp
            }
        } else {
            try {
                Uri uri = Uri.parse(link);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // NoOp
            }
        }
    }

    /**
     * Returns true when url is a store link, checked in order: market host, then Play host, then
     * market scheme. On the first match it opens the store unless clicked is set, reports the
     * click and stops the fallback timer. A null url or any other link returns false, so the
     * caller loads it in the WebView. urlPatterns must already be set by load.
     */
    final boolean shouldHandleUrl(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            if (urlPatterns.getMarketHost().equals(host)) {
                if (!clicked) {
                    String marketUrl = url.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
                    openLink(context, marketUrl);
                    adHost.onAdClicked();
                    // Cancelling the shared task and timer keeps ClickTimeoutTask from opening the
                    // store a second time after this click.
                    if (ClickStateHolder.timeoutTask != null) {
                        ClickStateHolder.timeoutTask.cancel();
                        ClickStateHolder.timeoutTask = null;
                    }
                    if (ClickStateHolder.timer != null) {
                        ClickStateHolder.timer.cancel();
                        ClickStateHolder.timer = null;
                    }
                }
                return true;
            }

            if (urlPatterns.getPlayHost().equals(host)) {
                if (!clicked) {
                    openLink(context, url);
                    adHost.onAdClicked();
                    if (ClickStateHolder.timeoutTask != null) {
                        ClickStateHolder.timeoutTask.cancel();
                        ClickStateHolder.timeoutTask = null;
                    }
                    if (ClickStateHolder.timer != null) {
                        ClickStateHolder.timer.cancel();
                        ClickStateHolder.timer = null;
                    }
                }
                return true;
            }

            if (urlPatterns.getMarketScheme().equals(scheme)) {
                if (!clicked) {
                    openLink(context, url);
                    adHost.onAdClicked();
                    if (ClickStateHolder.timeoutTask != null) {
                        ClickStateHolder.timeoutTask.cancel();
                        ClickStateHolder.timeoutTask = null;
                    }
                    if (ClickStateHolder.timer != null) {
                        ClickStateHolder.timer.cancel();
                        ClickStateHolder.timer = null;
                    }
                }
                return true;
            }
        }

        return false;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets context and adHost, so it must come before any callback that reads them. Any earlier
     * ad's WebView load, task and timer are stopped before appLink is tried. Without that, a stale
     * ClickTimeoutTask could fire for the wrong ad.
     */
    public void load(final Context context, AdHost adHost) {
        this.context = context;
        this.adHost = adHost;
        if (urlPatterns == null) {
            urlPatterns = new UrlPatterns();
        }
        clicked = false;
        if (ClickStateHolder.webView != null) {
            ClickStateHolder.webView.stopLoading();
        }
        if (ClickStateHolder.timeoutTask != null) {
            ClickStateHolder.timeoutTask.cancel();
            ClickStateHolder.timeoutTask = null;
        }
        if (ClickStateHolder.timer != null) {
            ClickStateHolder.timer.cancel();
            ClickStateHolder.timer = null;
        }
        // An appLink that is not already a store link is resolved in the WebView. The fallback is
        // scheduled with a delay from TimeUtils.computeDelay, given 6500 ms as its default
        // argument.
        if (!shouldHandleUrl(appLink)) {
            if (ClickStateHolder.timer == null) {
                ClickStateHolder.timer = new Timer();
            }
            if (ClickStateHolder.timeoutTask == null) {
                ClickStateHolder.timeoutTask = new ClickTimeoutTask(this);
            }
            ClickStateHolder.timer.schedule(ClickStateHolder.timeoutTask, TimeUtils.computeDelay(this.context, AppConfig.getTimeoutConfig(), 6500L));
            // The WebView is built only once. Each load binds a client to the ad being loaded.
            if (ClickStateHolder.webView == null) {
                ClickStateHolder.webView = new WebView(this.context);
                ClickStateHolder.webView.getSettings().setJavaScriptEnabled(true);
            }
            // The WebView is shared, so a new client on each load points its callbacks at this ad.
            ClickStateHolder.webView.setWebViewClient(new ClickWebViewClient(this));
            ClickStateHolder.webView.loadUrl(appLink);
        }
        // The click record GET is queued on every load, whether or not the store opened at once.
        // The no-op listeners drop its reply and its errors.
        CappedStringRequest capped;
        String url = clickRecordUrl;
        capped = new CappedStringRequest(Request.Method.GET, url, new NoOpResponseListener(this), new NoOpErrorListener(this));
        requestQueue.add(capped);
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getPackageName() {
        return packageName;
    }
}
