/*
 * On click, applies STATE_ANIM_RUNNING to the ConnectionDialog and hides its join button, fading
 * it out when useAnimation is set and making it invisible at once otherwise. It then calls
 * onCloseAnimEnd and opens the create layout with its button.
 */
package com.dranelio.connectphone;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
	final ConnectionDialog dialog;

	DialogClickListener(ConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		ConnectionDialog.applyState(this.dialog, DialogState.STATE_ANIM_RUNNING);

		if (this.dialog.useAnimation) {
			this.dialog.scanHelper.fadeOut(this.dialog.joinButton);
		} else {
			this.dialog.joinButton.setVisibility(View.INVISIBLE);
		}

		this.dialog.onCloseAnimEnd();
		this.dialog.animateCreateOpen(this.dialog.createLayout,
				this.dialog.createButton);
	}
}
