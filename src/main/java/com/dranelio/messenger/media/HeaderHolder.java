/*
 * Caches one sticky header's views and the group id, an item orientation, it was last bound to.
 */
package com.dranelio.messenger.media;

import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderHolder
{
    public long itemId;
    public LinearLayout container;
    public TextView checkView;
    public TextView title;
}
