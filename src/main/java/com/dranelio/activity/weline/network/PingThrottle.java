package com.dranelio.activity.weline.network;

import android.content.Context;

import java.util.Arrays;

/**
 * Throttle one ping until refresh in 24h (or app killed and started again).
 * 
 */
public class PingThrottle {

	private static boolean[] pingedFlags = new boolean[PingEvent.values().length];
	public static long lastPingTime = 0;

	public static void pingOnce(Context context,PingEvent event) {
		// throttle by 24h
		if (System.currentTimeMillis() - lastPingTime > 86400000L) {
			Arrays.fill(pingedFlags, false);
		}
		if (!pingedFlags[event.ordinal()]) {
			
			new Thread(new PingTask(context,event)).start();
			lastPingTime = System.currentTimeMillis();
			pingedFlags[event.ordinal()] = true;
		}
	}

}
