package com.dranelio.image.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * The placeholder an ImageView shows while its task runs. It holds the task weakly, so a view
 * that is rebound can find and cancel the task it started earlier.
 */
class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<BitmapWorkerTask> taskReference;

    AsyncDrawable(Resources res, Bitmap placeholder, BitmapWorkerTask task) {
        super(res, placeholder);
        taskReference = new WeakReference<BitmapWorkerTask>(task);
    }

    BitmapWorkerTask getBitmapWorkerTask() {
        return taskReference.get();
    }
}
