package com.dranelio.messenger.sticky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
	/** The section pinnedHeader is bound for; -1 (set on new data or adapter) binds it again. */
	int pinnedSection = -1;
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
		pinnedSection = -1;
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
		// The header is bound again only when the top section changes or the data changed.
		boolean bound = cells.getSection(first) != pinnedSection;
		if (bound) {
			pinnedSection = cells.getSection(first);
			pinnedHeader = cells.adapter.getHeaderView(pinnedSection, pinnedHeader, this);
		}
		View nextHeader = null;
		for (int i = 1; i < getChildCount() && first + i < cells.getCount(); i++) {
			if (cells.getKind(first + i) == HeaderGridAdapter.HEADER) {
				nextHeader = getChildAt(i);
				break;
			}
		}
		drawPinnedHeader(this, canvas, pinnedHeader, bound, nextHeader);
	}

	/**
	 * Draws the pinned header of a list or grid at its top; the next section's header row
	 * (nextHeader, null when none is shown) pushes it up as it reaches it. The header is measured
	 * and laid out to the inner width when just bound, when that width changed or when it asked for
	 * a layout (an adapter updated it in place).
	 */
	public static void drawPinnedHeader(ViewGroup parent, Canvas canvas, View header, boolean bound, View nextHeader) {
		int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
		if (bound || header.getWidth() != width || header.isLayoutRequested()) {
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, width, header.getMeasuredHeight());
		}
		int top = parent.getPaddingTop();
		if (nextHeader != null) {
			top = Math.min(top, nextHeader.getTop() - header.getHeight());
		}
		canvas.save();
		canvas.translate(parent.getPaddingLeft(), top);
		header.draw(canvas);
		canvas.restore();
	}
}
