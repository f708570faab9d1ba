// Stand-in for Google Analytics' Tracker: sends no hits.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
