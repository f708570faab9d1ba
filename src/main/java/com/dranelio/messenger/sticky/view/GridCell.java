package com.dranelio.messenger.sticky.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A grid cell that is no item: the first cell of a header row, which holds the header view laid
 * out across the whole row (the grid does not clip it), or an empty filler cell as high as the
 * cell before it in its row.
 */
class GridCell extends FrameLayout {

	final StickyGridHeadersGridView grid;
	View heightSource;

	GridCell(Context context, StickyGridHeadersGridView grid) {
		super(context);
		this.grid = grid;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (getChildCount() > 0) {
			View header = getChildAt(0);
			int rowWidth = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			header.measure(MeasureSpec.makeMeasureSpec(Math.max(rowWidth, width), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(width, header.getMeasuredHeight());
		} else {
			setMeasuredDimension(width, heightSource == null ? 0 : heightSource.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() > 0) {
			View header = getChildAt(0);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}
}
