/*
 * Loads one thumbnail bitmap for one ImageView in the background and applies it only if the view
 * is still tied to this task. decodeBitmap blocks on the loader's pauseLock while the loader is
 * paused, then loads and caches the bitmap; applyBitmap sets it with a fade. Cancellation calls
 * super.onCancelled and wakes every thread waiting on pauseLock.
 */
package com.dranelio.messenger.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.util2.Logger;

import java.lang.ref.WeakReference;

class IconLoadTask extends ImageThreadFactory<Object, Void, Bitmap> {

    /**
     * Weak, so a pending task does not keep a scrolled-away view alive.
     */
    private final WeakReference imageViewRef;

    String path;

    final AppsIconLoader loader;

    public IconLoadTask(AppsIconLoader appsIconLoader, ImageView imageView, String path)
    {
        this.loader = appsIconLoader;
        imageViewRef = new WeakReference(imageView);
        this.path = path;
    }

    private ImageView getTargetView()
    {
        ImageView imageView = (ImageView)imageViewRef.get();
        // Null when AppsIconLoader.getLoadTask does not return this task for the view, so a result
        // for a view now tied to another task is dropped.
        if (this != AppsIconLoader.getLoadTask(imageView))
            return null;
        else
            return imageView;
    }

    @Override
    protected Bitmap doInBackground(Object[] params) {
        return decodeBitmap(params);
    }

    protected void applyBitmap(Bitmap bitmap)
    {
        // Cancelling this task, or cancelling all of the loader's tasks, discards the result.
        if (isCancelled() || loader.cancelAll)
            bitmap = null;
        ImageView imageView = getTargetView();
        if ((bitmap != null) && (!bitmap.isRecycled()) && (imageView != null))
            loader.setImageWithFade(imageView, bitmap);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applyBitmap(bitmap);
    }

    protected void finishWork(Bitmap bitmap)
    {
        super.onCancelled(bitmap);
        // Waking the waiters lets a paused task see that it was cancelled and leave its wait loop.
        synchronized (loader.pauseLock) {
            loader.pauseLock.notifyAll();
        }
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        finishWork(bitmap);
    }

    protected Bitmap decodeBitmap(Object... params) {
        Bitmap bitmap = null;
        String fullPath = String.valueOf(path);
        Logger.info("AppsIconLoader", "---bitmap worker task is doInBackground");
        synchronized (this.loader.pauseLock)
        {
            // Interrupts are ignored. The loop ends only when the loader unpauses or this task is
            // cancelled.
            while (loader.paused && !isCancelled()) {
                try
                {
                    this.loader.pauseLock.wait();
                } catch (InterruptedException e) {

                }
            }
        }
        // Skips loading if the task was cancelled, the view is tied to another task, or all
        // loading was cancelled while waiting.
        if ((!isCancelled()) && (getTargetView() != null) && (!loader.cancelAll)) {
            bitmap = loader.loadBitmap(path);
        }
        // Cached under the path string, which is "null" when path is null because of
        // String.valueOf.
        if ((bitmap != null) && (!bitmap.isRecycled()) && (loader.bitmapCache != null)) {
            loader.bitmapCache.putBitmap(fullPath, bitmap);
        }
        Logger.info("AppsIconLoader", "--------bitmap-----" + bitmap);
        return bitmap;
    }
}
