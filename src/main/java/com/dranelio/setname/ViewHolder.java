/*
 * Cached child views of one friend grid row, stored in the row's tag by NameListAdapter.
 */
package com.dranelio.setname;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final NameSetActivity activity;
	ViewHolder(NameSetActivity activity) {
		this.activity = activity;
	}

	TextView nameText;
	ImageView avatarImage;
	ImageView typeIcon;
}
