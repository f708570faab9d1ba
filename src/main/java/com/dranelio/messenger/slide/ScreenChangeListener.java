/*
 * ImageScrollLayout.snapToScreen calls this with the new page index.
 */
package com.dranelio.messenger.slide;

interface ScreenChangeListener {
	
	public void onScreenChanged(int whichScreen);
}
