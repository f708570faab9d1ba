/*
 * On its looper's thread, calls the timer's listener onHide unless the timer was cancelled or has
 * no listener.
 */
package com.dranelio.image.ui;

import android.os.Handler;
import android.os.Message;

class HideToolbarsHandler extends Handler {
	final HideToolbarsRunnable runnable;

	HideToolbarsHandler(HideToolbarsRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void handleMessage(Message msg) {
		if (runnable.listener != null && !runnable.cancelled) {
			runnable.listener.onHide();
		}
	}
}
