package com.dranelio.image.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * Produces one bitmap in the background, stores it in the worker's cache and shows it in the view,
 * unless the view has meanwhile been bound to other data.
 */
class BitmapWorkerTask extends ImageThreadFactory<Object, Void, Bitmap> {
    private final ImageWorker2 worker;
    final Object data;
    private final WeakReference<ImageView> imageViewReference;
    private final ProgressBar spinner;

    BitmapWorkerTask(ImageWorker2 worker, ImageView imageView, Object data, ProgressBar spinner) {
        this.worker = worker;
        this.data = data;
        this.spinner = spinner;
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    /**
     * Waits while the worker is paused. Nothing is decoded once the task is cancelled, the view is
     * gone or rebound, or the worker exits early.
     */
    @Override
    protected Bitmap doInBackground(Object... params) {
        synchronized (worker.pauseWorkLock) {
            while (worker.pauseWork && !isCancelled()) {
                try {
                    worker.pauseWorkLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        Bitmap bitmap = null;
        if (!isCancelled() && getAttachedImageView() != null && !worker.exitTasksEarly) {
            bitmap = worker.processBitmap(data);
        }
        if (bitmap != null && worker.imageCache != null) {
            worker.imageCache.putBitmap(String.valueOf(data), bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (worker.exitTasksEarly) {
            bitmap = null;
        }
        final ImageView imageView = getAttachedImageView();
        if (bitmap != null && imageView != null) {
            worker.fadeInBitmap(imageView, bitmap);
        }
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Wakes the paused tasks, so a cancelled one can leave its wait.
     */
    @Override
    protected void onCancelled(Bitmap bitmap) {
        synchronized (worker.pauseWorkLock) {
            worker.pauseWorkLock.notifyAll();
        }
    }

    /**
     * The view, while it still shows this task's placeholder; null once it was rebound.
     */
    private ImageView getAttachedImageView() {
        final ImageView imageView = imageViewReference.get();
        return this == ImageWorker2.getBitmapWorkerTask(imageView) ? imageView : null;
    }
}
