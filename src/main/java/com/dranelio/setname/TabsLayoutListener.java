package com.dranelio.setname;

import android.view.ViewTreeObserver;

/**
 * Runs once after the tabs are laid out: marks the pager's page as current and scrolls the strip to it.
 */
class TabsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ProfileDivider divider;

	TabsLayoutListener(ProfileDivider divider) {
		this.divider = divider;
	}

	@Override
	public void onGlobalLayout() {
		divider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		divider.currentPosition = divider.viewPager.getCurrentItem();
		divider.scrollToChild(divider.currentPosition, 0);
	}
}
