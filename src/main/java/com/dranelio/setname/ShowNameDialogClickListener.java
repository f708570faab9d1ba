/*
 * Click handler that hands the click straight to activity.showNameDialog(); the clicked view is
 * not used.
 */
package com.dranelio.setname;

import android.view.View;

class ShowNameDialogClickListener implements View.OnClickListener {
	final NameSetActivity activity;
	ShowNameDialogClickListener(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showNameDialog();
	}
}
