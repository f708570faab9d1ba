package com.dranelio.messenger.sticky.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays out the sections of a HeaderAdapter as grid cells: each section starts a row with its
 * header cell and fillers to the end of that row, then its items, then fillers to the end of the
 * last item row. An adapter without headers gives its items only.
 */
class HeaderGridAdapter extends BaseAdapter {

	static final int ITEM = 0;
	static final int HEADER = 1;
	static final int FILLER = 2;

	final HeaderAdapter adapter;
	private final StickyGridHeadersGridView grid;
	private int numColumns = 1;
	/** Per cell: its kind, its item position (items only) and its section (-1 without headers). */
	private int[] kinds;
	private int[] positions;
	private int[] sections;
	private View lastViewSeen;

	HeaderGridAdapter(StickyGridHeadersGridView grid, HeaderAdapter adapter) {
		this.grid = grid;
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				grid.pinnedSection = -1;
				buildCells();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				grid.pinnedSection = -1;
				buildCells();
				notifyDataSetInvalidated();
			}
		});
		buildCells();
	}

	/**
	 * Returns true when the count changed the cells.
	 */
	boolean setNumColumns(int numColumns) {
		if (numColumns < 1 || numColumns == this.numColumns) {
			return false;
		}
		this.numColumns = numColumns;
		buildCells();
		notifyDataSetChanged();
		return true;
	}

	private void buildCells() {
		int headers = adapter.getHeaderCount();
		int total = headers == 0 ? adapter.getCount() : 0;
		for (int s = 0; s < headers; s++) {
			total += numColumns * (1 + rowsFor(adapter.getHeaderItemCount(s)));
		}
		kinds = new int[total];
		positions = new int[total];
		sections = new int[total];
		if (headers == 0) {
			for (int i = 0; i < total; i++) {
				positions[i] = i;
				sections[i] = -1;
			}
			return;
		}
		int cell = 0;
		int position = 0;
		for (int s = 0; s < headers; s++) {
			int count = adapter.getHeaderItemCount(s);
			int end = cell + numColumns * (1 + rowsFor(count));
			for (int i = 0; cell < end; cell++, i++) {
				sections[cell] = s;
				if (i == 0) {
					kinds[cell] = HEADER;
				} else if (i >= numColumns && i < numColumns + count) {
					kinds[cell] = ITEM;
					positions[cell] = position++;
				} else {
					kinds[cell] = FILLER;
				}
			}
		}
	}

	private int rowsFor(int count) {
		return (count + numColumns - 1) / numColumns;
	}

	int getKind(int cell) {
		return kinds[cell];
	}

	int getPosition(int cell) {
		return positions[cell];
	}

	int getSection(int cell) {
		return sections[cell];
	}

	@Override
	public int getCount() {
		return kinds.length;
	}

	@Override
	public Object getItem(int cell) {
		return kinds[cell] == ITEM ? adapter.getItem(positions[cell]) : null;
	}

	@Override
	public long getItemId(int cell) {
		return kinds[cell] == ITEM ? adapter.getItemId(positions[cell]) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int cell) {
		if (kinds[cell] == ITEM) {
			return adapter.getItemViewType(positions[cell]);
		}
		return adapter.getViewTypeCount() + kinds[cell] - 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int cell) {
		return kinds[cell] == ITEM && adapter.isEnabled(positions[cell]);
	}

	@Override
	public View getView(int cell, View convertView, ViewGroup parent) {
		if (kinds[cell] == ITEM) {
			lastViewSeen = adapter.getView(positions[cell], convertView, parent);
			return lastViewSeen;
		}
		GridCell view = convertView instanceof GridCell ? (GridCell) convertView : new GridCell(parent.getContext(), grid);
		if (kinds[cell] == HEADER) {
			View old = view.getChildCount() > 0 ? view.getChildAt(0) : null;
			View header = adapter.getHeaderView(sections[cell], old, view);
			if (header != old) {
				view.removeAllViews();
				view.addView(header);
			}
			// The adapter's recycler listener finds the header's holder on the cell.
			view.setTag(header.getTag());
			lastViewSeen = view;
		} else {
			view.heightSource = lastViewSeen;
		}
		return view;
	}
}
