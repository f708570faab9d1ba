package com.dranelio.image.util;

import android.content.Context;

/**
 * Loads the full-screen pictures of the image viewer, sized to the screen.
 */
public class DetailImageWorker extends ResizingImageWorker {

    public DetailImageWorker(Context context, int width, int height) {
        super(context, width, height);
    }
}
