/*
 * Checks whether a grid view is still in the same window: saveAttachCount records the attach
 * count, and isStillAttached later requires window focus and an unchanged count.
 */
package com.dranelio.messenger.sticky.view;

class WindowFocusWatcher {

	private int attachCount;
	
	final StickyGridHeadersGridView gridView;

	WindowFocusWatcher(StickyGridHeadersGridView gridView) {
		this.gridView = gridView;
	}

	public void saveAttachCount() {
		attachCount = gridView.getWindowAttachCount();
	}

	public boolean isStillAttached() {
		return gridView.hasWindowFocus() && gridView.getWindowAttachCount() == attachCount;
	}
}
