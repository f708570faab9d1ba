/*
 * Adapts a plain ListAdapter to HeaderAdapter with no headers: every header query returns zero or
 * null, and item calls forward to the wrapped adapter. An AdapterDataObserver registered on the
 * wrapped adapter re-broadcasts its change events to this adapter's own observers.
 */
package com.dranelio.messenger.sticky.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class WrappedListAdapter extends BaseAdapter implements HeaderAdapter {

	private ListAdapter wrapped;
	/**
	 * Initialized as a field so that it already exists when the constructor body registers it.
	 */
	private DataSetObserver observer = new AdapterDataObserver(this);
	
	public WrappedListAdapter(ListAdapter adapter) {
		this.wrapped = adapter;
		// With a null adapter nothing is registered, getCount reports 0 and getItem returns null.
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public int getHeaderCount() {
		return 0;
	}

	@Override
	public int getHeaderItemCount(int headerPosition) {
		return 0;
	}

	@Override
	public View getHeaderView(int headerPosition, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getCount() {
		return (wrapped == null) ? 0 : wrapped.getCount();
	}

	@Override
	public Object getItem(int index) {
		return (wrapped == null) ? null : wrapped.getItem(index);
	}

	@Override
	public long getItemId(int index) {
		return wrapped.getItemId(index);
	}

	@Override
	public int getItemViewType(int index) {
		return wrapped.getItemViewType(index);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		return wrapped.getView(index, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

}
