/*
 * Bridges the two halves of a card flip: when the first rotation ends, it queues a
 * FlipUpdateRunnable carrying the same position on the container.
 */
package com.dranelio.invite;

import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {

	final ShareThisAppFragment fragment;
	
	private final int position;
	
	FlipAnimationListener(ShareThisAppFragment fragment, int pos) {
		this.fragment= fragment;
		this.position=pos;
	}

	@Override
	public void onAnimationStart(Animation animation) {	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.container.post(
				new FlipUpdateRunnable(fragment, position));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
