/*
 * Click handler that closes the given ContactActivity; finishing it also saves the typed contact.
 */
package com.dranelio.umeng.feedback;

import android.view.View;

class BackButtonListener implements View.OnClickListener{
	final ContactActivity contactActivity;
	
	BackButtonListener(ContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void onClick(View v) {
		contactActivity.finish();
	}
}
