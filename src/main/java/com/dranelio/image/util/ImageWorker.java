package com.dranelio.image.util;

import android.content.Context;

/**
 * Loads the thumbnails of the photo grids from image files. The screens pause it under several
 * names while the grid scrolls or the page is hidden; all of them act on one pause flag.
 */
public class ImageWorker extends ResizingImageWorker {

    /**
     * type is the kind of source; every grid loads image files (1).
     */
    public ImageWorker(Context context, int width, int height, int type) {
        super(context, width, height);
    }

    public void setImageFadeIn(boolean fadeIn) {
        setFadeIn(fadeIn);
    }

    public boolean isPaused() {
        return isPauseWork();
    }

    public void setPaused(boolean paused) {
        setPauseWork(paused);
    }

    public void setLoadingPaused(boolean paused) {
        setPauseWork(paused);
    }

    public void setScrolling(Boolean scrolling) {
        setPauseWork(scrolling.booleanValue());
    }

    public void setStopped(boolean stopped) {
        setExitTasksEarly(stopped);
    }
}
