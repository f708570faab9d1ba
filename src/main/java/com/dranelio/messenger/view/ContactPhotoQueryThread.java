/*
 * Runs on a background looper thread and loads contact photo blobs in batches for its loader. Each
 * requestLoad posts a message, and handleMessage then asks the loader for the pending photo ids
 * and their string arguments. It queries the contacts data table once, with an IN clause holding
 * one placeholder per id, and hands every returned blob to the loader. Ids that came back with no
 * row are then stored with a null photo, after which the loader's handler receives message 2.
 */
package com.dranelio.messenger.view;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

class ContactPhotoQueryThread extends HandlerThread implements Handler.Callback
{
	final ContactPhotoLoader loader;

	private final ContentResolver resolver;

	private final ArrayList pendingIds;

	private final ArrayList selectionArgs;

	private final StringBuilder selectionBuilder;

	private Handler workerHandler;


	public ContactPhotoQueryThread(ContactPhotoLoader loader, ContentResolver resolver)
	{
		super("ContactPhotoLoader");
		this.selectionBuilder = new StringBuilder();
		this.pendingIds = new ArrayList();
		this.selectionArgs = new ArrayList();
		this.loader = loader;
		this.resolver = resolver;
	}


	private void queryPhotos()
	{
		int queryCount;
		int i;

		// The placeholder count comes from pendingIds while the bound values come from
		// selectionArgs, so the loader must fill both lists with the same number of entries.
		loader.collectRequests(pendingIds, selectionArgs);
		queryCount = pendingIds.size();
		if (queryCount != 0)
		{
			// The builder is reused across batches, so it is cleared first; three ids build "_id
			// IN(?,?,?)".
			selectionBuilder.setLength(0);
			selectionBuilder.append("_id IN(");
			for (i = 0; i < queryCount; i++)
			{
				if (i != 0) selectionBuilder.append(',');
				selectionBuilder.append('?');
			}
			selectionBuilder.append(')');
			Cursor c = null;
			try
			{
				c = resolver.query(
						ContactsContract.Data.CONTENT_URI,
						loader.keys, selectionBuilder.toString(),
						(String[]) selectionArgs.toArray(
								ContactPhotoLoader.emptyStrings),
						null);
				if (c != null)
				{
					while (c.moveToNext())
					{
						// Column 0 is the id and column 1 the blob, following the order of
						// loader.keys; removing the id leaves only ids that found no row.
						Long photoId = c.getLong(0);
						byte[] photoBytes = c.getBlob(1);
						loader.putPhoto(photoId, photoBytes);
						pendingIds.remove(photoId);
					}
				}
			}
			finally
			{
				if (c != null) c.close();
			}

			// Each id still listed got no row, so it is stored with a null photo.
			queryCount = pendingIds.size();
			for (i = 0; i < queryCount; i++)
			{
				Long photoId = (Long) pendingIds.get(i);
				loader.putPhoto(photoId, null);
			}
		}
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
		queryPhotos();
		loader.handler.sendEmptyMessage(2);
		return true;
	}
}
