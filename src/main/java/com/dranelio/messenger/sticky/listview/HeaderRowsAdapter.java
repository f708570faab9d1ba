package com.dranelio.messenger.sticky.listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;

/**
 * Lays out the items of a StickyHeaderAdapter as list rows, with a header row before the first
 * item and before each item whose header id differs from the one above it. A header row shows
 * the header of the item below it.
 */
class HeaderRowsAdapter extends BaseAdapter {

	final StickyHeaderAdapter adapter;
	/** Per row, the position of its item in the adapter; header rows hold their first item's. */
	private int[] positions;
	private boolean[] headerRows;
	/** Per item, the row that shows it. */
	private int[] rowOfPosition;

	HeaderRowsAdapter(final StickyListHeadersListView list, StickyHeaderAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				list.pinnedSection = -1;
				buildRows();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				list.pinnedSection = -1;
				buildRows();
				notifyDataSetInvalidated();
			}
		});
		buildRows();
	}

	void buildRows() {
		int count = adapter.getCount();
		int[] rowPositions = new int[count * 2];
		boolean[] headers = new boolean[count * 2];
		rowOfPosition = new int[count];
		int rows = 0;
		for (int i = 0; i < count; i++) {
			if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
				headers[rows] = true;
				rowPositions[rows++] = i;
			}
			rowOfPosition[i] = rows;
			rowPositions[rows++] = i;
		}
		positions = Arrays.copyOf(rowPositions, rows);
		headerRows = Arrays.copyOf(headers, rows);
	}

	boolean isHeader(int row) {
		return headerRows[row];
	}

	/**
	 * The adapter position of the item in a row (of the first item below, for a header row).
	 */
	int getPosition(int row) {
		return positions[row];
	}

	int getRow(int position) {
		return rowOfPosition[position];
	}

	@Override
	public int getCount() {
		return positions.length;
	}

	@Override
	public Object getItem(int row) {
		return headerRows[row] ? null : adapter.getItem(positions[row]);
	}

	@Override
	public long getItemId(int row) {
		return headerRows[row] ? -1 : adapter.getItemId(positions[row]);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int row) {
		return headerRows[row] ? adapter.getViewTypeCount() : adapter.getItemViewType(positions[row]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int row) {
		return !headerRows[row] && adapter.isEnabled(positions[row]);
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		if (headerRows[row]) {
			return adapter.getHeaderView(positions[row], convertView, parent);
		}
		return adapter.getView(positions[row], convertView, parent);
	}
}
