/*
 * Starts a card flip when the share card is tapped, choosing the direction from whether the share
 * icon is currently visible.
 */
package com.dranelio.invite;

import android.view.View;

class FlipToggleClickListener implements View.OnClickListener {
	final ShareThisAppFragment fragment;

	FlipToggleClickListener(ShareThisAppFragment fragment) {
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
