/*
 * Bitmap drawable that keeps a weak reference to the SD-card photo task loading into its view;
 * getTask returns that task, or null once it has been collected.
 */
package com.dranelio.messenger.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * 照片绘制中心
 * 
 */
class PhotoDrawable extends BitmapDrawable
{
	private final WeakReference taskRef;


	public PhotoDrawable(Resources res, Bitmap bitmap, PhotoOnSdcardTask task)
	{
		super(res, bitmap);
		taskRef = new WeakReference(task);
	}


	public PhotoOnSdcardTask getTask()
	{
		return ((PhotoOnSdcardTask) taskRef.get());
	}
}
