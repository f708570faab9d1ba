/*
 * Passes the hosting activity to a ShareIntents helper when the second floating button is tapped;
 * that helper does the sharing.
 */
package com.dranelio.invite;

import android.view.View;

import com.dranelio.invite.actions.ShareIntents;

class ShareClickListener implements View.OnClickListener {
	final ShareThisAppFragment fragment;

	ShareClickListener(ShareThisAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ShareIntents.shareOnTwitter(fragment.getActivity());
	}
}
