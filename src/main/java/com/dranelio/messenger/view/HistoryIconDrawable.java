/*
 * Bitmap drawable that remembers, through a weak reference, the icon task loading into its view,
 * so getTask returns that task or null once it has been collected.
 */
package com.dranelio.messenger.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class HistoryIconDrawable extends BitmapDrawable
{
	private final WeakReference taskRef;


	public HistoryIconDrawable(Resources res, Bitmap bitmap, HistoryIconTask task)
	{
		super(res, bitmap);
		taskRef = new WeakReference(task);
	}


	public HistoryIconTask getTask()
	{
		return ((HistoryIconTask) taskRef.get());
	}
}
