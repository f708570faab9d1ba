/*
 * Click handler that only forwards the click to activity.saveName().
 */
package com.dranelio.setname;

import android.view.View;

class SaveNameClickListener implements View.OnClickListener {
	final NameSetActivity activity;
	SaveNameClickListener(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveName();
	}
}
