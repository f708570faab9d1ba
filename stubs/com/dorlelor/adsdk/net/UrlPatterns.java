// Stand-in for the native-ad SDK's store URL patterns, as AppAd reads them (web store host, old store host, store scheme).
package com.dorlelor.adsdk.net;

public class UrlPatterns {

    public String getMarketHost() {
        return "play.google.com";
    }

    public String getPlayHost() {
        return "market.android.com";
    }

    public String getMarketScheme() {
        return "market";
    }
}
