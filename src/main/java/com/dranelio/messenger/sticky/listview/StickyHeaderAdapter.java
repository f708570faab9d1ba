package com.dranelio.messenger.sticky.listview;

import com.dranelio.messenger.sticky.view.HeaderListAdapter;

/**
 * The adapter of a StickyListHeadersListView: a ListAdapter whose items carry header ids
 * (getHeaderId) and header views (getHeaderView), as for the sticky grid.
 */
public interface StickyHeaderAdapter extends HeaderListAdapter {
}
