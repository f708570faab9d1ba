package com.dranelio.activity.weline.network;

import android.content.Context;

/**
 * The frame size of the screen mirror that the browser is told: the screen's size in pixels.
 */
public class StreamUtil {

	public static int getStreamWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStreamHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
