/*
 * Rebuilds a StickyHeaderAdapter's header sections whenever its wrapped adapter changes or is
 * invalidated, then passes the event on to that adapter's observers.
 */
package com.dranelio.messenger.sticky.view;

import android.database.DataSetObserver;

final class HeaderDataObserver extends DataSetObserver {

	final StickyHeaderAdapter headerAdapter;

	HeaderDataObserver(StickyHeaderAdapter headerAdapter) {
		this.headerAdapter = headerAdapter;
	}

	@Override
	public void onChanged() {
		// Headers are rebuilt before notifying, so observers that query header counts during the
		// callback see sections that match the new data.
		this.headerAdapter.headers = headerAdapter.buildHeaders(headerAdapter.adapter);
		headerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInvalidated() {
		this.headerAdapter.headers = headerAdapter.buildHeaders(headerAdapter.adapter);
		headerAdapter.notifyDataSetInvalidated();
	}
}
