package com.dranelio.image.ui;

/**
 * Told when the picture at a position of the viewer is tapped.
 */
public interface ImageTapListener {
	void onImageTap(int position);
}
