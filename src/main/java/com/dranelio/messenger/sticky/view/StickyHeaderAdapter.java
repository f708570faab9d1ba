/*
 * Presents a HeaderListAdapter's items unchanged while grouping them into header sections by
 * header id. Item calls pass straight through to the wrapped adapter. Header calls read the
 * headers array, which the constructor builds and a registered HeaderDataObserver rebuilds on
 * every data change. Header views come from the wrapped adapter, which is asked for the first item
 * position of each section.
 */
package com.dranelio.messenger.sticky.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickyHeaderAdapter extends BaseAdapter implements HeaderAdapter {

	HeaderListAdapter adapter;
	HeaderSection[] headers;
	
	public StickyHeaderAdapter(HeaderListAdapter adapter) {
		this.adapter = adapter;
		// The observer is registered before the first build. The adapter must be non-null because
		// it is dereferenced here.
		adapter.registerDataSetObserver(new HeaderDataObserver(this));
		this.headers = buildHeaders(adapter);
	}

	@Override
	public int getHeaderCount() {
		return headers.length;
	}

	@Override
	public int getHeaderItemCount(int headerPosition) {
		return headers[headerPosition].getCount();
	}

	@Override
	public View getHeaderView(int index, View convertView, ViewGroup parent) {
		int position = headers[index].getPosition();
		return adapter.getHeaderView(position, convertView, parent);
	}

	/**
	 * Scans every item once, creating a section the first time a header id is seen and counting
	 * each item into its id's section, even when ids are not contiguous. For ids [5, 5, 7, 5] this
	 * gives two sections: position 0 with count 3, then position 2 with count 1. Sections keep
	 * first-appearance order, and an empty adapter gives an empty array.
	 */
	protected HeaderSection[] buildHeaders(HeaderListAdapter adapter) {
		Map<Long, HeaderSection> headersMap = new HashMap<Long, HeaderSection>();
		List<HeaderSection> headers = new ArrayList<HeaderSection>();
		for (int i = 0; i < adapter.getCount(); i++) {
			long headerId = adapter.getHeaderId(i);

			HeaderSection header = headersMap.get(headerId);
			if (header == null) {
				header = new HeaderSection(this, i);
				headers.add(header);
			}
			header.increment();
			headersMap.put(headerId, header);
		}

		return headers.toArray(new HeaderSection[headers.size()]);
	}
	
	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}
}
