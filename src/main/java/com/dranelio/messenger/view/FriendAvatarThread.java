/*
 * Background looper thread that fetches friend avatars over HTTP for its loader. requestLoad posts
 * a message, and handleMessage then collects the loader's pending keys. Each key is downloaded as
 * a bitmap, passed through BitmapCodec.process and stored with putAvatar, and afterwards the
 * loader's handler receives message 2. Each key is used as the host of the request URL on port
 * 6789.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dranelio.util2.BitmapCodec;
import com.dranelio.util2.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * @remarks 好友头像缓存的获取线程,用于指定好友IP，到指定端口获取头像
 * 
 */
class FriendAvatarThread extends HandlerThread implements Handler.Callback
{
	final FriendAvatarLoader loader;

	private Handler workerHandler;

	private final ArrayList pendingUrls;


	public FriendAvatarThread(FriendAvatarLoader loader, Context context)
	{
		super("FriendAvatarLoader");
		pendingUrls = new ArrayList();
		this.loader = loader;
	}


	/**
	 * @remarks 获取列表中的头像
	 * 
	 */
	private void loadAvatars()
	{
		loader.collectPendingKeys(pendingUrls);
		int count = pendingUrls.size();
		if (count != 0)
		{
			// loop foreach pending key
			for (int i = 0; i != count; i++)
			{
				// Index 0 is read on every pass because each pass removes the key it handled,
				// whether the fetch succeeded or threw, so count passes consume the whole list.
				String key = (String) pendingUrls.get(0);
				try
				{
					Bitmap avatar = BitmapCodec.process(fetchAvatar(key));
					Logger.info("test", "@FriendAvatarLoader bitmap is "+avatar);
					
					loader.putAvatar(key,avatar);
					pendingUrls.remove(key);// get the first index element
				}
				catch (Exception ex)
				{
					pendingUrls.remove(key);
					ex.printStackTrace();
				}
			}

			// Any keys still in the list after the loop are stored with a null avatar.
			count = pendingUrls.size();
			for (int i = 0; i != count; i++)
			{
				loader.putAvatar((String) pendingUrls.get(i), null);
			}
		}
	}


	/**
	 * @remarks 拉取头像
	 * 
	 * @param keyurl
	 *            头像/缩略图地址
	 * @return 头像
	 */
	public Bitmap fetchAvatar(String keyurl)
	{
		Bitmap subPhoto = null;

		try
		{
			// The key sits between the scheme and the port, so it must be a bare host name or IP.
			keyurl = "http://"+keyurl+":6789" + "/waiter/icon";
			Logger.info("test","@FriendAvatarLoader serverPath is "+keyurl);
			HttpURLConnection conn = (HttpURLConnection) (new URL(keyurl)).openConnection();
			// Connecting and reading are each limited to 5 seconds.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Connection", "close");
			try
			{
				// A failed connect returns null without logging; any other exception below is
				// printed and also yields null.
				conn.connect();
			}
			catch (IOException e)
			{
				return subPhoto;
			}
			InputStream is = conn.getInputStream();
			if (is == null)
			{
				return null;
			}

			try
			{
				subPhoto = BitmapFactory.decodeStream(is);
			}
			catch (OutOfMemoryError e)
			{
				subPhoto = null;
				System.gc();
			}
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			subPhoto = null;
		}
		return subPhoto;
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
		loadAvatars();
		loader.handler.sendEmptyMessage(2);
		return true;
	}
}
