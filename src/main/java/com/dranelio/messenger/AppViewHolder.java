/*
 * Holds the views of one app grid cell, found once when the cell is inflated and then reused;
 * position records which item the cell last showed.
 */
package com.dranelio.messenger;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AppViewHolder {
    public RelativeLayout container;
    public CardView card;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView thumb;
    public ImageView checkMark;
    public ImageView badge;
    public int position;
    final AppFragment fragment;

    AppViewHolder(AppFragment fragment) {
        this.fragment = fragment;
    }
}
