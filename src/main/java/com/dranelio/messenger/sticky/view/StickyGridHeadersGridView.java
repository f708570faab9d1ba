package com.dranelio.messenger.sticky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView that shows the items of a HeaderListAdapter (or HeaderAdapter) in sections, each
 * under a header row that spans the grid, and keeps the header of the topmost section pinned at
 * the top until the next header pushes it away. Item click listeners get the adapter's item
 * positions; getCount and setSelection count the grid's cells, header rows and fillers included.
 */
public class StickyGridHeadersGridView extends GridView {

	private HeaderGridAdapter cells;
	private View pinnedHeader;
	private boolean layoutMeasuring;
	// the column count asked for (layout attribute or code), which holds before the first measure
	private int requestedColumns;

	public StickyGridHeadersGridView(Context context) {
		this(context, null);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Header views reach past their first cell across the row.
		setClipChildren(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			cells = null;
		} else if (adapter instanceof HeaderListAdapter) {
			cells = new HeaderGridAdapter(this, new StickyHeaderAdapter((HeaderListAdapter) adapter));
		} else if (adapter instanceof HeaderAdapter) {
			cells = new HeaderGridAdapter(this, (HeaderAdapter) adapter);
		} else {
			cells = new HeaderGridAdapter(this, new WrappedListAdapter(adapter));
		}
		if (cells != null) {
			cells.setNumColumns(getNumColumns() < 1 ? requestedColumns : getNumColumns());
		}
		super.setAdapter(cells);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		requestedColumns = numColumns;
		if (cells != null) {
			cells.setNumColumns(numColumns);
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
				if (cells.getKind(cell) == HeaderGridAdapter.ITEM) {
					listener.onItemClick(parent, view, cells.getPosition(cell), id);
				}
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int cell, long id) {
				return cells.getKind(cell) == HeaderGridAdapter.ITEM
						&& listener.onItemLongClick(parent, view, cells.getPosition(cell), id);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		layoutMeasuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known once measured; the cells follow it.
		if (cells != null && cells.setNumColumns(getNumColumns())) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutMeasuring = false;
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * True from a measure pass until the next layout: cells asked for then are not shown, so
	 * adapters skip binding them.
	 */
	public boolean isBusy() {
		return layoutMeasuring;
	}

	public boolean a() {
		return layoutMeasuring;
	}

	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		if (cells == null || getChildCount() == 0 || first >= cells.getCount() || cells.getSection(first) < 0) {
			return;
		}
		pinnedHeader = cells.adapter.getHeaderView(cells.getSection(first), pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
		// The next section's header row pushes the pinned header up as it reaches it.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount() && first + i < cells.getCount(); i++) {
			if (cells.getKind(first + i) == HeaderGridAdapter.HEADER) {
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
