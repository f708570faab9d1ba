/*
 * Scrolls the given horizontal scroll view to its right end when run, revealing its rightmost
 * content; a null view makes it do nothing.
 */
package com.dranelio.messenger;

import android.view.View;
import android.widget.HorizontalScrollView;

class PathScrollRunnable implements Runnable {
    final PathGallery         gallery;
    final HorizontalScrollView view;

    PathScrollRunnable(PathGallery pathGallery, HorizontalScrollView horizontalScrollView) {
        this.gallery = pathGallery;
        this.view = horizontalScrollView;
    }

    @Override
    public void run() {
        if (this.view != null) {
            this.view.fullScroll(View.FOCUS_RIGHT);
        }
    }
}
