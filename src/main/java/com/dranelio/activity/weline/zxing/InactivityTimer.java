package com.dranelio.activity.weline.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the activity when the scanner has seen no result for five minutes while the phone runs
 * on battery; on the charger the wait starts over.
 */
public final class InactivityTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher = new Runnable() {
		@Override
		public void run() {
			Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0) {
				onActivity();
			} else {
				activity.finish();
			}
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		onActivity();
	}

	public void onActivity() {
		cancel();
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void cancel() {
		handler.removeCallbacks(finisher);
	}

	public void shutdown() {
		cancel();
	}
}
