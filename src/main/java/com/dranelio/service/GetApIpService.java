package com.dranelio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when this device's hotspot comes up: looks up the hotspot's address on a thread of its own
 * (ApIpDetector), saves its attribute and announces it ("ap_attr").
 */
public class GetApIpService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new ApIpDetector(this)).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new GetApIpBinder(this);
	}
}
