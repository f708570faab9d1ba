/*
 * Holds the views of one section header; sectionType keeps the flags value of the section it last
 * showed, which toggle handling matches against.
 */
package com.dranelio.messenger;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class HeaderViewHolder {
    public ImageView icon;
    public TextView titleText;
    public TextView toggleView;
    public LinearLayout container;
    public long sectionType;
    public TextView actionText;
    final AppFragment fragment;

    HeaderViewHolder(AppFragment fragment) {
        this.fragment = fragment;
    }
}
