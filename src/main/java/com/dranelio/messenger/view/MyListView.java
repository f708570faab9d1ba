package com.dranelio.messenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that tells its adapters when it is only measuring: rows asked for then are not
 * shown, so the adapters skip binding them (as SharedFileBrowser does).
 */
public class MyListView extends ListView {

	private boolean layoutMeasuring;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		layoutMeasuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutMeasuring = false;
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * True from a measure pass until the next layout.
	 */
	public boolean isBusy() {
		return layoutMeasuring;
	}

	public boolean isBindingPaused() {
		return layoutMeasuring;
	}
}
