/*
 * Forwards a click to the item view's click listener with the stored position. The listener is
 * read at click time, so one set after construction is still used.
 */
package com.dranelio.messenger.view;

import android.view.View;

class ItemRemoveClickListener
    implements android.view.View.OnClickListener
{

    final ConnectedFriendsItemView itemView;
    final int position;

    ItemRemoveClickListener(ConnectedFriendsItemView view, int index)
    {
        itemView = view;
        position = index;
    }

    public void onClick(View v)
    {
        if (itemView.clickListener != null)
            itemView.clickListener.onItemClick(position);
    }
}
