package com.dranelio.activity.weline.zxing;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.dranelio.R;
import com.dranelio.util2.SoundPlayer;

/**
 * Beeps (with the app's sound player, which keeps to the sound setting and the volume) and vibrates
 * when the scanner has read a code.
 */
public final class BeepManager {
	private static final long VIBRATE_DURATION = 200L;
	private final Activity activity;

	public BeepManager(Activity activity) {
		this.activity = activity;
	}

	public void updatePrefs() {
		SoundPlayer.getInstance().loadSounds(activity);
	}

	public void playBeepSoundAndVibrate() {
		SoundPlayer.getInstance().playSound(activity, R.raw.scanning);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public void close() {
		SoundPlayer.getInstance().stopSound(activity, R.raw.scanning);
	}
}
