/*
 * Background looper thread that builds media thumbnails for its loader. requestLoad posts a
 * message, and handleMessage then drains the loader's pending Long ids. For each id it creates one
 * bitmap according to loader.mediaType and stores it with put, then sends message 2 to the
 * loader's handler. Type 10 loads image thumbnails, 11 video thumbnails, 12 album thumbnails sized
 * to the screen through the loader, and 13 album art from the media store; any other type stores
 * null.
 */
package com.dranelio.messenger.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.dranelio.util2.AppUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @remarks 缩略图
 * 
 */
class MediaIconThread extends HandlerThread implements Handler.Callback
{
	final MediaIconLoader loader;

	private final ContentResolver resolver;

	private final ArrayList pendingIds;

	private Handler workerHandler;


	public MediaIconThread(MediaIconLoader loader, ContentResolver resolver)
	{
		super("ContactPhotoLoader");
		pendingIds = new ArrayList();
		this.loader = loader;
		this.resolver = resolver;
	}


	/**
	 * Fetches the media store's mini thumbnail and crops it to the loader's thumbWidth by
	 * thumbHeight; OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
	 */
	private Bitmap loadImageThumb(long imageId)
	{
		Bitmap bmp = null;
		Bitmap bmp_tmp = MediaStore.Images.Thumbnails.getThumbnail(resolver,
				imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		bmp = ThumbnailUtils.extractThumbnail(bmp_tmp, loader.thumbWidth,
				loader.thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bmp;
	}


	/**
	 * 获取视频缩略图，忽略获取时的异常
	 * 
	 * @param videoId
	 *            视频ID
	 * @return bmp 视频截图后的bmp
	 */
	private Bitmap loadVideoThumb(long videoId)
	{
		Bitmap bmp = null;
		try
		{
			bmp = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
		}
		catch (Exception e)
		{
		}

		// Runs even when the lookup threw and bmp is null; extractThumbnail then returns null.
		bmp = ThumbnailUtils.extractThumbnail(bmp, loader.thumbWidth,
				loader.thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bmp;
	}


	/**
	 * @remarks 获取列表中的缩略图
	 * 
	 */
	private void processQueue()
	{
		loader.collectRequests(pendingIds);
		int count = pendingIds.size();
		if (count != 0)
		{
			// load all pending keys
			for (int i = 0; i != count; i++)
			{
				// Index 0 is read each pass because the finally block removes the handled id even
				// when decoding runs out of memory, so count passes empty the list.
				Long key = (Long) pendingIds.get(0);
				try
				{
					Bitmap thumb = null;
					if (this.loader.mediaType == 10)
					{
						thumb = loadImageThumb(key);
					}
					else if (this.loader.mediaType == 11)
					{
						thumb = loadVideoThumb(key);
					}
					else if (this.loader.mediaType == 12)
					{
						// The screen's width and height are passed as the target size for album
						// thumbnails.
						int width = AppUtils.getScreenWidth(loader.context);
						int height = AppUtils.getScreenHeight(loader.context);
						thumb = loader.loadAlbumThumb(key, width, height,
								resolver);
					}
					else if (this.loader.mediaType == 13)
					{
						thumb = loadAlbumArt(key, loader.context);
					}

					// Not reached after an OutOfMemoryError, so that id gets no put call.
					loader.put(key, thumb);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Passing a Long calls remove(Object), so the id is removed by value, not by
					// index.
					pendingIds.remove(key);// get the first index element
				}

			}

			count = pendingIds.size();
			for (int i = 0; i != count; i++)
			{
				loader.put((Long) pendingIds.get(i),
						null);
			}
		}
	}


	/**
	 * Opens the album's art file by appending albumId to the media store album-art URI; a missing
	 * file or any error returns null. Decoding happens in the finally block, only after a
	 * descriptor was opened.
	 */
	public Bitmap loadAlbumArt(long albumId, Context context)
	{
		Bitmap bm = null;
		ParcelFileDescriptor fd = null;

		Uri uri = ContentUris.withAppendedId(
				Uri.parse("content://media/external/audio/albumart"), albumId);

		// 可能找到的Uri不一定存在
		try
		{
			fd = context.getContentResolver().openFileDescriptor(uri, "r");
			if (fd == null)
			{
				return null;
			}
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		catch (Throwable e)
		{
			return null;
		}
		finally
		{
			if (null != fd)
			{
				FileDescriptor fs = fd.getFileDescriptor();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image bounds so calculateInSampleSize can pick a
				// sample size from them and 50; the second pass decodes the scaled ARGB_8888
				// bitmap.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fs, null, options);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inSampleSize = MediaIconLoader
						.calculateInSampleSize(options, 50);
				bm = BitmapFactory.decodeFileDescriptor(fs, null, options);
				if (fd != null)
				{
					try
					{
						// Close errors are ignored because the decoded bitmap is already held in
						// bm.
						fd.close();
					}
					catch (IOException e)
					{
						// do nothing
					}
				}

			}
		}

		return bm;
	}


	public void requestLoad()
	{
		if (workerHandler == null)
		{
			workerHandler = new Handler(getLooper(), this);
		}
		workerHandler.sendEmptyMessage(0);
	}


	public boolean handleMessage(Message msg)
	{
		processQueue();
		loader.handler
				.sendEmptyMessage(2);
		return true;
	}
}
