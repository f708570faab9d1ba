package com.dranelio.messenger.view;

/**
 * on animation end listener
 */
public interface HistoryProgressLayout$OnLayoutAnimationEndListener {
	/**
	 * Called by setProgress each time progress is set to exactly 100.
	 */
	public void onLayoutAnimationEnd(final HistoryProgressLayout$HistoryProgress progressView);
}
