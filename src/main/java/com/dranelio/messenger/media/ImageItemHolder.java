/*
 * Caches one grid cell's views and the index of the item it was last bound to.
 */
package com.dranelio.messenger.media;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class ImageItemHolder
{
    public int position;
    public ImageView image;
    public ImageView newMark;
    public RelativeLayout root;
    public ImageView selectedMark;
}
