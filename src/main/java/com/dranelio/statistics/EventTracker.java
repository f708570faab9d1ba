/*
 * Reports a user event twice: Analytics.onEvent receives only the label, and a Google Analytics
 * event hit with category, action and optional label goes to the application's tracker. trackClick
 * and trackAdEvent fix the category (clicks also fix the action) and hand off to trackEvent.
 */
package com.dranelio.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dranelio.DranelioApplication;
import com.dranelio.util2.Analytics;

public class EventTracker {
	public static void trackClick(Activity activity, String label) {
		trackEvent(activity, "Event Analytics", "Click", label);
	}

	public static void trackAdEvent(Activity activity, String action, String label) {
		trackEvent(activity, "AD Analytics", action, label);
	}

	public static void trackEvent(Activity activity, String category,
			String action, String label) {
		Analytics.onEvent(activity, label);
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.setCategory(category).setAction(action);
		// A null or empty label is left off the hit, so it carries only category and action.
		if (!TextUtils.isEmpty(label)) {
			builder.setLabel(label);
		}
		Tracker t = DranelioApplication.getInstance().getTracker();
		t.send(builder.build());
	}
}
