/*
 * ShowImgLayout.snapToScreen calls this with the newly selected page index.
 */
package com.dranelio.messenger.slide;

interface ScreenSelectListener {
    void onScreenSelected(int paramInt);
}
