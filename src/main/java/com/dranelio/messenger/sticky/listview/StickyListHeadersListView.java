package com.dranelio.messenger.sticky.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dranelio.messenger.view.MyListView;

/**
 * A MyListView that groups the items of a StickyHeaderAdapter under header rows, and keeps the
 * header of the topmost section pinned at the top until the next header pushes it away. Item
 * clicks and setSelection use the adapter's item positions.
 */
public class StickyListHeadersListView extends MyListView {

	private HeaderRowsAdapter rows;
	private View pinnedHeader;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		rows = adapter instanceof StickyHeaderAdapter ? new HeaderRowsAdapter((StickyHeaderAdapter) adapter) : null;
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
		pinnedHeader = rows.adapter.getHeaderView(rows.getPosition(first), pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
		// The next section's header row pushes the pinned header up as it reaches it.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount() && first + i < rows.getCount(); i++) {
			if (rows.isHeader(first + i)) {
				top = Math.min(top, getChildAt(i).getTop() - pinnedHeader.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
