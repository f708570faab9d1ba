/*
 * Passes the hosting activity and the fragment's Handler to a ShareIntents helper when the first
 * floating button is tapped.
 */
package com.dranelio.invite;

import android.view.View;

import com.dranelio.invite.actions.ShareIntents;

class ShareWithHandlerClickListener implements View.OnClickListener {
	final ShareThisAppFragment fragment;

	ShareWithHandlerClickListener(ShareThisAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ShareIntents.shareOnFacebook(fragment.getActivity(), fragment.handler);
	}
}
