/*
 * Passes the hosting activity to a ShareIntents helper when the third floating button is tapped;
 * that helper does the sharing.
 */
package com.dranelio.invite;

import android.view.View;

import com.dranelio.invite.actions.ShareIntents;

class ShareBeamClickListener implements View.OnClickListener {
	final ShareThisAppFragment fragment;

	ShareBeamClickListener(ShareThisAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ShareIntents.shareOnGooglePlus(fragment.getActivity());
	}
}
