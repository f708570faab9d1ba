package com.dranelio.messenger.sticky.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dranelio.messenger.sticky.view.StickyGridHeadersGridView;
import com.dranelio.messenger.view.MyListView;

/**
 * A MyListView that groups the items of a StickyHeaderAdapter under header rows, and keeps the
 * header of the topmost section pinned at the top until the next header pushes it away. Item
 * clicks and setSelection use the adapter's item positions.
 */
public class StickyListHeadersListView extends MyListView {

	private HeaderRowsAdapter rows;
	private View pinnedHeader;
	/** The header row pinnedHeader is bound for; -1 (set on new data or adapter) binds it again. */
	int pinnedSection = -1;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedSection = -1;
		rows = adapter instanceof StickyHeaderAdapter ? new HeaderRowsAdapter(this, (StickyHeaderAdapter) adapter) : null;
		super.setAdapter(rows != null ? rows : adapter);
	}

	/**
	 * Adds a view above the first row.
	 */
	public void a(View header) {
		addHeaderView(header);
	}

	/**
	 * The number of items in the adapter, without headers.
	 */
	public int c() {
		return rows == null ? 0 : rows.adapter.getCount();
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(rows == null ? position : getHeaderViewsCount() + rows.getRow(position));
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int row = position - getHeaderViewsCount();
				if (rows == null) {
					listener.onItemClick(parent, view, position, id);
				} else if (row >= 0 && row < rows.getCount() && !rows.isHeader(row)) {
					listener.onItemClick(parent, view, rows.getPosition(row), id);
				}
			}
		});
	}

	/**
	 * True from a measure pass until the next layout (MyListView.isBusy).
	 */
	public boolean isScrolling() {
		return isBusy();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (rows == null || first < 0 || first >= rows.getCount() || getChildCount() == 0) {
			return;
		}
		// The top section's header row; the header is bound again (for the section's first item)
		// only when that section changes or the data changed.
		int section = first;
		while (!rows.isHeader(section)) {
			section--;
		}
		boolean bound = section != pinnedSection;
		if (bound) {
			pinnedSection = section;
			pinnedHeader = rows.adapter.getHeaderView(rows.getPosition(section), pinnedHeader, this);
		}
		View nextHeader = null;
		for (int i = 1; i < getChildCount() && first + i < rows.getCount(); i++) {
			if (rows.isHeader(first + i)) {
				nextHeader = getChildAt(i);
				break;
			}
		}
		StickyGridHeadersGridView.drawPinnedHeader(this, canvas, pinnedHeader, bound, nextHeader);
	}
}
