/*
 * A thin static wrapper that forwards page and session lifecycle calls and custom events to
 * Umeng's MobclickAgent, so callers depend on this class rather than on the SDK directly.
 */
package com.dranelio.util2;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class Analytics {
    private static final String TAG = Analytics.class.getSimpleName();

    public Analytics() { }


    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPageStart(String activityName) {
        MobclickAgent.onPageStart(activityName);
    }

    /**
     * The page start is reported before the session resume, which is the same order a caller gets
     * by calling onPageStart and then onResume.
     */
    public static void onPageResume(Context context, String activityName) {
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(context);
    }

    public static void setDurationTrackEnabled(boolean enabled) {
        MobclickAgent.openActivityDurationTrack(enabled);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageEnd(String activityName) {
        MobclickAgent.onPageEnd(activityName);
    }

    /**
     * This mirrors onPageResume in reverse: the page end is reported before the session pause.
     */
    public static void onPageEndAndPause(Context context, String activityName) {
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void logException(Context context, Throwable throwable) {
    }

    public static void onEventStub(Context context, String id) {
    }
}
