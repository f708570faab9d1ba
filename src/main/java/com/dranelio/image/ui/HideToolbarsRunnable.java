/*
 * One-shot hide timer for a worker thread. It sleeps delayMillis, then posts to a handler bound to
 * the thread that built it, which hides the toolbars unless cancel() came first.
 */
package com.dranelio.image.ui;

import android.os.Handler;
import android.util.Log;

public class HideToolbarsRunnable implements Runnable {
	private Handler handler = new HideToolbarsHandler(this);

	ToolbarListener listener;
	boolean cancelled;
	private int delayMillis;

	public HideToolbarsRunnable(ToolbarListener listener, int delayMillis) {
		this.listener = listener;
		this.cancelled = false;
		this.delayMillis = delayMillis;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		try {
			// Hide toolbars once the delay has passed
			Thread.sleep(delayMillis);
			handler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			Log.w("HideToolbarsRunnable",
					"Exception in thread: " + e.getMessage());
			// An interrupted sleep still posts, so the toolbars hide early.
			handler.sendEmptyMessage(0);
		}
	}
}
