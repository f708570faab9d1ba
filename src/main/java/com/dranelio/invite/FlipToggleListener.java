/*
 * Does the same flip toggle as the card's listener, but is attached to the action text, which it
 * disables first so it cannot be tapped again mid-flip.
 */
package com.dranelio.invite;

import android.view.View;

class FlipToggleListener implements View.OnClickListener {
	final ShareThisAppFragment fragment;

	FlipToggleListener(ShareThisAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.actionText.setEnabled(false);
		if (fragment.shareIcon.getVisibility() == View.VISIBLE) {
			fragment.flip(0, 0.0f, 90.0f);
		} else {
			fragment.flip(1, 360.0f, 270.0f);
		}	
	}
	
}
