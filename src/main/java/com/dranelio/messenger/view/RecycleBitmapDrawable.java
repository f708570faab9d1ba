/*
 * A BitmapDrawable that also remembers, weakly, the IconLoadTask tied to it, so holding the
 * drawable does not keep the task alive. getTask returns null once the task is collected.
 */
package com.dranelio.messenger.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class RecycleBitmapDrawable extends BitmapDrawable
{
    private final WeakReference taskRef;

    public RecycleBitmapDrawable(Resources resources, Bitmap bitmap, IconLoadTask task)
    {
        super(resources, bitmap);
        taskRef = new WeakReference(task);
    }

    public IconLoadTask getTask()
    {
        return (IconLoadTask)taskRef.get();
    }
}
