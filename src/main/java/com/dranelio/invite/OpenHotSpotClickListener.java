/*
 * Opens HotSpotActivity from the hosting activity when its card is tapped.
 */
package com.dranelio.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dranelio.R;
import com.dranelio.bluetooth.HotSpotActivity;

class OpenHotSpotClickListener implements View.OnClickListener {
	final ShareThisAppFragment fragment;

	OpenHotSpotClickListener(ShareThisAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Activity activity = fragment.getActivity();
		Intent intent = new Intent(activity, HotSpotActivity.class);
		fragment.startActivity(intent);
		// Must directly follow startActivity for the custom enter and exit animations to apply to
		// this launch.
		activity.overridePendingTransition(R.anim.activity_animation2, R.anim.activity_animation2_close);
	}
}
