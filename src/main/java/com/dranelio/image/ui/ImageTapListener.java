package com.dranelio.image.ui;

/**
 * Told when the user taps the picture shown at a position of the viewer.
 */
public interface ImageTapListener {
	void onImageTap(int position);
}
