/*
 * Callback run when the auto-hide timer expires uncancelled.
 */
package com.dranelio.image.ui;

public interface ToolbarListener {
	void onHide();
}
