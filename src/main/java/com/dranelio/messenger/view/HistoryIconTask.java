/*
 * Asynchronous task that decodes one history icon file off the main thread and shows it in a
 * weakly held ImageView. In the background it waits on the loader's pauseLock while the loader is
 * paused, decodes the path unless cancelled or the view was taken over by another task, and caches
 * the bitmap under the path string. On completion it fades the bitmap in, or shows a centered
 * default image when the result is null, cancelled or the loader is exiting early. Cancellation
 * wakes any task waiting on pauseLock.
 */
package com.dranelio.messenger.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dranelio.R;
import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.util2.Logger;

import java.lang.ref.WeakReference;

class HistoryIconTask extends ImageThreadFactory
{
	final HistoryIconAndAvatarLoader loader;

	private final WeakReference viewRef;

	String path;


	public HistoryIconTask(HistoryIconAndAvatarLoader loader,
			ImageView imageView, String path)
	{
		this.loader = loader;
		viewRef = new WeakReference(imageView);
		this.path = path;
	}


	/**
	 * The view is returned only while the loader still finds this task for it; a recycled view now
	 * bound to another task yields null, so stale results are dropped.
	 */
	private ImageView getTargetView()
	{
		ImageView imageView = (ImageView) viewRef.get();
		HistoryIconTask bitmapWorkerTask = HistoryIconAndAvatarLoader
				.getBitmapWorkerTask(imageView);
		return this != bitmapWorkerTask ? null : imageView;
	}


	@Override
	protected Object doInBackground(Object[] params)
	{
		return decodeInBackground(params);
	}


	protected void onBitmapResult(Bitmap bitmap)
	{
		if (isCancelled() || loader.exitTasksEarly)
		{
			bitmap = null;
		}

		ImageView imageView = getTargetView();
		if (null != bitmap && null != imageView)
		{
			loader.setImageWithFade(imageView, bitmap);
		}
		// A null bitmap with a live view covers failed decodes as well as cancelled or early-exit
		// tasks.
		if (null == bitmap && null != imageView)
		{
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(R.drawable.default_image);
		}
	}


	@Override
	protected void onPostExecute(Object result)
	{
		onBitmapResult((Bitmap) result);
	}


	/**
	 * 任务取消时唤醒等待暂停锁的线程
	 * 
	 * @param bitmap
	 */
	protected void onCancelled(Bitmap bitmap)
	{
		super.onCancelled(bitmap);
		synchronized (loader.pauseLock)
		{
			loader.pauseLock.notifyAll();
		}
	}


	@Override
	protected void onCancelled(Object result)
	{
		onCancelled((Bitmap) result);
	}


	protected Bitmap decodeInBackground(Object[] params)
	{
		String key = String.valueOf(path);
		Bitmap bitmap = null;

		Logger.info("HistoryIconAndAvatarLoader",
				"---bitmap worker task is doInBackground");
		synchronized (loader.pauseLock)
		{
			// Loops rather than waiting once, so a wakeup while still paused waits again;
			// onCancelled calls notifyAll, which lets a cancelled task leave the wait. Interrupts
			// are ignored.
			while (loader.paused && !isCancelled())
			{
				try
				{
					loader.pauseLock.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		if (null == bitmap && !isCancelled() && getTargetView() != null
				&& !loader.exitTasksEarly)
		{
			bitmap = loader.decodeBitmapForFile(path);
		}

		// Only non-null bitmaps are cached, and only when the loader has a cache.
		if (bitmap != null && loader.imageCache != null)
		{
			loader.imageCache.putBitmap(key, bitmap);
		}

		Logger.info("HistoryIconAndAvatarLoader", "--------bitmap-----"
				+ bitmap);
		return bitmap;
	}
}
