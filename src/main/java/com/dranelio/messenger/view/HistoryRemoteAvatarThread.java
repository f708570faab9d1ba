/*
 * Background looper thread that loads remote avatars stored as blobs in the profile content
 * provider. requestLoad posts a message, and handleMessage then takes the loader's pending keys.
 * Each key is looked up by the _key column, its _value blob is decoded into a bitmap and stored
 * with put, and afterwards message 2 goes to the loader's handler. A lookup that throws stores
 * null for its key, and a key with no row also ends up with null.
 */
package com.dranelio.messenger.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dranelio.provider.ProfileUris;

import java.util.ArrayList;

/**
 * @remarks 远端头像缓存的获取线程
 * 
 */
class HistoryRemoteAvatarThread extends HandlerThread implements Handler.Callback
{
	final HistoryRemoteAvatarLoader loader;

	private final Context context;

	private final ArrayList pendingUrls;

	private Handler workerHandler;


	public HistoryRemoteAvatarThread(HistoryRemoteAvatarLoader loader, Context context)
	{
		super("HistoryRemoteAvatarLoader");
		pendingUrls = new ArrayList();
		this.loader = loader;
		this.context = context;
	}


	/**
	 * @remarks 获取列表中的头像
	 * 
	 */
	private void processQueue()
	{
		loader.collectRequests(pendingUrls);
		int count = pendingUrls.size();
		if (count != 0)
		{
			// load all pending keys
			for (int i = 0; i != count; i++)
			{
				// Index 0 is read on every pass because each pass removes the key it handled, on
				// both the success and the failure path.
				String key = (String) pendingUrls.get(0);
				try
				{
					Bitmap avatar;
					avatar = queryAvatar(key);

					loader.put(key, avatar);
					pendingUrls.remove(key);// get the first index element
				}
				catch (Exception e)
				{
					pendingUrls.remove(key);
					loader.put(key, null);
					e.printStackTrace();
				}

			}

			// Any keys still listed after the loop are stored with a null avatar.
			count = pendingUrls.size();
			for (int i = 0; i != count; i++)
			{
				loader.put(
						(String) pendingUrls.get(i), null);
			}
		}
	}


	public Bitmap queryAvatar(String keyurl)
	{
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProfileUris.CONTENT_URI,
				new String[] { "_value" }, "_key=?",
				new String[] { keyurl }, null);
		Bitmap avatar = null;

		try
		{
			// With no matching row moveToFirst fails and avatar stays null; the finally block
			// closes the cursor on every path.
			if (cursor != null && cursor.moveToFirst())
			{
				byte[] data = cursor.getBlob(0);
				// decodeByteArray returns null for bytes it cannot decode, so a bad blob stores
				// null.
				avatar = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return avatar;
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
