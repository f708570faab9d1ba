package com.dranelio.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dranelio.util2.Logger;

import java.util.concurrent.Executor;

/**
 * This class wraps up completing some arbitrary long running
 * work when loading a bitmap to an ImageView. It handles things like using a
 * cache, running the work in a background thread and setting a placeholder
 * image.
 */
public abstract class ImageWorker2 {
    
    protected Context context;

    private boolean fadeIn = true;
    boolean exitTasksEarly = false;
    protected boolean pauseWork = false;
    final Object pauseWorkLock = new Object();

    private Bitmap placeholder;

    ImageCache imageCache;
    protected ItemAdapter adapter;

    protected int imageSize;
    /**
     * Runs at most 8 bitmap tasks at once. Further tasks queue until a thread frees up.
     */
    private Executor executor = ImageThreadFactory.newPool(8);// executor to handle bitmap tasks

    protected ImageWorker2(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
    }

    public void setAdapter2(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    public ItemAdapter getAdapter() {
        return this.adapter;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void setLoadingImage(int resId) {
        placeholder = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Requires setAdapter2 first. Without an adapter this throws NullPointerException before any
     * lookup.
     */
    public void loadImage(int position, ImageView imageView,
            ProgressBar spinner) {
        if (adapter == null) {
            throw new NullPointerException(
                    "Data not set, must call setAdapter() first.");
        }
        loadImage(adapter.getItem(position), imageView, spinner);
    }

    /**
     * On a cache hit the bitmap is shown at once and the spinner hidden. On a miss a task starts,
     * unless this view is already loading equal data.
     */
    public void loadImage(Object data, ImageView imageView,
            ProgressBar spinner) {
        Bitmap bitmap = null;

        if (imageCache != null) {
            // The cache key is String.valueOf(data), so null data is looked up under "null".
            bitmap = imageCache.getBitmap(String.valueOf(data));
        }

        if (bitmap != null) {
            Logger.info("ImageWorker", "---bitmap is not null-----");
            // Bitmap found in the cache
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            if (spinner != null)
                spinner.setVisibility(View.GONE);
        } else if (cancelPotentialWork(data, imageView)) {
        	Logger.info("ImageWorker", "---cancelPotentialWork is true-----");
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView,
                    data, spinner);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(
            		context.getResources(), placeholder, task);
            // The AsyncDrawable is set before the task runs, so a repeat call for this view finds
            // the task through getBitmapWorkerTask and can cancel or keep it.
            imageView.setImageDrawable(asyncDrawable);

            task.executeOnExecutor(executor, new Object[0]);
        }
    }

    /**
     * Subclasses override this to produce the bitmap identified by
     * {@code data}.
     * 
     * @param data
     *            The data to identify which image to process
     * @return The processed bitmap
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * With fadeIn on, this cross-fades from the placeholder to the bitmap over 200 ms. Otherwise
     * the bitmap is set directly.
     */
    void fadeInBitmap(ImageView imageView, Bitmap bitmap) {
        if (fadeIn) {
            // Transition drawable from the placeholder to the final bitmap
            final TransitionDrawable td = new TransitionDrawable(
                    new Drawable[] {
                    		new BitmapDrawable(context.getResources(), placeholder),
                    		new BitmapDrawable(context.getResources(), bitmap)
                    });

            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns false only when the view's current task holds data equal to the new data. A task
     * with null or different data is cancelled with interruption, and the caller should start new
     * work.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(data)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
                Logger.info("ImageWorker", "cancelPotentialWork - " +
                        "cancelled work for " + data);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Returns null for a null view, or when the view's drawable is not an AsyncDrawable.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public boolean isPauseWork() {
        return pauseWork;
    }

    /**
     * Waiters on pauseWorkLock are woken only when unpausing. Pausing just sets the flag under the
     * same lock.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            Logger.info("ImageWorker", "image load pause " + pauseWork);
            if (!this.pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

}
