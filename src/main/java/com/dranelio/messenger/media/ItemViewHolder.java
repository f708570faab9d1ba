/*
 * Bundles one row's text, image and checkbox views as public fields with no logic.
 */
package com.dranelio.messenger.media;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder
{
    public TextView title;
    public TextView subtitle;
    public TextView dateView;
    public ImageView icon;
    public CheckBox checkBox;
    public ImageView badge;
}
