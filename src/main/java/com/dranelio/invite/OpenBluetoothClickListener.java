/*
 * Opens BluetoothActivity from the hosting activity when its card is tapped.
 */
package com.dranelio.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dranelio.R;
import com.dranelio.bluetooth.BluetoothActivity;

class OpenBluetoothClickListener implements View.OnClickListener {
	final ShareThisAppFragment fragment;

	OpenBluetoothClickListener(ShareThisAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Activity activity= fragment.getActivity();
		Intent intent = new Intent(activity, BluetoothActivity.class);
		fragment.startActivity(intent);
		// Called right after startActivity so that the two custom animations replace the default
		// transition for this launch.
		activity.overridePendingTransition(R.anim.activity_animation2, R.anim.activity_animation2_close);
	}
}
