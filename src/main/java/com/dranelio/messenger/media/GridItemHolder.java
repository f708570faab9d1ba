/*
 * Plain holder of public view references for one item row, with no logic; whoever fills it must
 * keep the references current.
 */
package com.dranelio.messenger.media;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class GridItemHolder
{
    public View rootView;
    public TextView nameView;
    public ImageView iconView;
    public CheckBox checkBox;
    public TextView dateView;
    public TextView sizeView;
    public ImageView thumbnail;
}
