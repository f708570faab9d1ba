package com.dranelio.messenger.sticky.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter whose items come in consecutive header sections: the first
 * getHeaderItemCount(0) items belong to header 0, the next ones to header 1, and so on.
 */
public interface HeaderAdapter extends ListAdapter {

	int getHeaderCount();

	int getHeaderItemCount(int headerPosition);

	View getHeaderView(int headerPosition, View convertView, ViewGroup parent);
}
