/*
 * Holds the views of one file-list row. They are found once in FileListAdapter.getView and kept as
 * the row's tag, so recycled rows skip findViewById. FileListAdapter also keeps these holders to
 * reach visible checkboxes.
 */
package com.dranelio.messenger;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
    final SDCardCateFragment fragment;
    public CheckBox checkBox;
    public LinearLayout container;
    public LinearLayout contentLayout;
    public FrameLayout flagLayout;
    public ImageView icon;
    public ImageView thumb;
    public TextView nameView;
    public TextView sizeView;
    public TextView dateView;
    ViewHolder(SDCardCateFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
