package com.dranelio.activity.weline.network;

import android.content.Context;

import com.dranelio.util2.Analytics;

public class PingTask implements Runnable {
	Context context;
	PingEvent eventType;

	public PingTask(Context context, PingEvent eventType) {
		this.eventType = eventType;
		this.context = context;
	}

	@Override
	public void run() {
		if (HttpHelper.isBaiduReachable()) {
			Analytics.onEvent(context, eventType + "PingOK");
		} else {
			Analytics.onEvent(context, eventType + "PingError");
		}
	}
}
