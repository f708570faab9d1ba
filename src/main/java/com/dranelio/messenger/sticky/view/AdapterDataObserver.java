/*
 * Relays change and invalidation events from a wrapped list adapter to its WrappedListAdapter
 * owner, so the owner's own observers refresh too.
 */
package com.dranelio.messenger.sticky.view;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

	final WrappedListAdapter owner;

	AdapterDataObserver(WrappedListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.notifyDataSetChanged();
	}

	@Override
	public void onInvalidated() {
		owner.notifyDataSetInvalidated();
	}
}
