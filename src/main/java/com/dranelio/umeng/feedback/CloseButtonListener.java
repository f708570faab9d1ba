/*
 * Click handler with the same effect as BackButtonListener: it finishes ContactActivity, which
 * saves the contact through its finish override.
 */
package com.dranelio.umeng.feedback;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
	final ContactActivity contactActivity;
	
	CloseButtonListener(ContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void onClick(View v) {
		contactActivity.finish();
	}
}
