/*
 * Click handler that hands the click straight to activity.showAvatarOptions(); the clicked view is
 * not used.
 */
package com.dranelio.setname;

import android.view.View;

class ShowAvatarOptionsClickListener implements View.OnClickListener {
	final NameSetActivity activity;
	ShowAvatarOptionsClickListener(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAvatarOptions();
	}
}
