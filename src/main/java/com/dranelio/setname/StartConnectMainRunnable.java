/*
 * Leaves this screen for ConnectMainActivity: it starts that activity, then deletes the temporary
 * photo, finishes and applies a fade transition.
 */
package com.dranelio.setname;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;

class StartConnectMainRunnable implements Runnable {
	final NameSetActivity activity;
	StartConnectMainRunnable(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Intent i = new Intent(this.activity.context, ConnectMainActivity.class);
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} finally {
			// These steps run in finally, so the screen still cleans up and closes when the launch
			// fails and the error is only printed.
			activity.deleteTempPhoto();
			activity.finish();
			activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		}
	}
}
