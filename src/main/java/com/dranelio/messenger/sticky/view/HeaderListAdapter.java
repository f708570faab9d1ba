package com.dranelio.messenger.sticky.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter whose items carry header ids; StickyHeaderAdapter groups items that share an id
 * under one header view.
 */
public interface HeaderListAdapter extends ListAdapter {

	/**
	 * Get the header id of an item.
	 * @param position The position of the item
	 * @return The id of the header.
	 */
	long getHeaderId(int position);

	/**
	 * Returns a HeaderView.
	 * @param position The position of the item
	 * @param convertView A HeaderView recycled from the adapter.
	 * @param parent The parent to which this view is attached.
	 * @return A HeaderView.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
