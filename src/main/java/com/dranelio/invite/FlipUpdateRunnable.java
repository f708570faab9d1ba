/*
 * Runs the second half of a flip once the first rotation ends: it swaps which face of the card is
 * shown, then rotates the container the rest of the way back to flat.
 */
package com.dranelio.invite;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dranelio.R;
import com.dranelio.invite.actions.Rotate3dAnimation;

final class FlipUpdateRunnable implements Runnable {

	final ShareThisAppFragment fragment;
	
	private final int position;
	
	public FlipUpdateRunnable(ShareThisAppFragment fragment, int pos) {
		this.fragment= fragment;
		this.position= pos;
	}

	public void run() {
		final float centerX = fragment.container.getWidth() / 2.0f;
		final float centerY = fragment.container.getHeight() / 2.0f;
		Rotate3dAnimation rotation;
		// Position 0 means the flip turned away from the share face, so the back face, its texts
		// and a 270 to 360 rotation follow; any other position restores the share face with a 90
		// to 0 rotation.
		if (position==0) {
			fragment.shareIcon.setVisibility(View.GONE);
			fragment.backIcon.setVisibility(View.VISIBLE);
			fragment.backIcon.requestFocus();
			fragment.titleText.setText(R.string.share_action);
			fragment.actionText.setText(R.string.back_action);
			fragment.actionText.setEnabled(true);
			rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 0.0f, false);			
			
		} else {
			fragment.backIcon.setVisibility(View.GONE);
			fragment.shareIcon.setVisibility(View.VISIBLE);
			fragment.shareIcon.requestFocus();
			fragment.titleText.setText(R.string.share_box_title);
			fragment.actionText.setText(R.string.share_box_action);
			fragment.actionText.setEnabled(true);
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 0.0f, false);
		}

		// Uses the same 100 ms as the first half, so a whole flip takes about 200 ms.
		rotation.setDuration(100);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		fragment.container.startAnimation(rotation);		
	}
}
