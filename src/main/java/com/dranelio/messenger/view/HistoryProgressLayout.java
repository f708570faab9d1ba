/*
 * Layout that draws a horizontal progress bar as a child view behind its content. The layout
 * records its measured size in onMeasure and owns the bar Paint, and its nested HistoryProgress
 * view reads both fields in onDraw to fill progress percent of that width. setProgress forwards
 * the value, recreating the bar view if removeProgressView dropped it, and calls the listener when
 * the value is exactly 100.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dranelio.R;

public class HistoryProgressLayout extends RelativeLayout {
	private Context context;
	boolean animated;
	
	int barColor;
	private HistoryProgress progressView;
	Paint barPaint;
	
	private OnLayoutAnimationEndListener animationEndListener;
	
	int layoutWidth;
	int layoutHeight;
	
	public HistoryProgressLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		
		setWillNotDraw(false);		
		readAttributes(context, attrs);
	}
	
	public HistoryProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		setWillNotDraw(false);
		readAttributes(context, attrs);
	}
	
	public HistoryProgressLayout(Context context) {
		super(context);
		
		this.context = context;
		// -1 is opaque white as a colour int.
		barColor = -1;
		createBarPaint();
	}
	
	/**
	 * Skipped in the layout editor. Otherwise it requires attrs, reads index 0 as animated and
	 * index 1 as the bar colour (default -1, opaque white), then adds the bar view and builds its
	 * paint.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}
		if (attrs == null) {
			throw new IllegalArgumentException("Attributes should be provided to this view,");
		}
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.r);
		animated = attributes.getBoolean(0, false);
		barColor = attributes.getColor(1, -1);
		attributes.recycle();
		progressView = new HistoryProgress(this, this.context);
		this.addView(progressView);
		createBarPaint();
	}

	private void createBarPaint() {
		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setColor(barColor);
	}
	
	/**
	 * Clears any animation and detaches the bar, and a later setProgress creates a new one.
	 */
	public void removeProgressView() {
		if (progressView != null) {
			progressView.clearAnimation();
			removeView(progressView);
			progressView = null;
		}
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}
	
	public View getProgressView() {
		return progressView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Recorded for HistoryProgress from the size just measured.
		layoutWidth = getMeasuredWidth();
		layoutHeight = getMeasuredHeight();
	}
	
	/**
	 * set progress by callers
	 * @param progress
	 */
	public void setProgress(float progress) {
		if (progressView == null) {
			progressView = new HistoryProgress(this, context);
			// Index 0 puts the recreated bar first in drawing order, behind the other children.
			this.addView(progressView, 0);
		}
		progressView.setProgress(progress);
		
		// Only an exact 100.0f triggers the callback, so 99.9 or any value above 100 does not.
		if (progress == 100.0f) {
			if (animationEndListener != null) {
				animationEndListener.onLayoutAnimationEnd(progressView);
			}
		}
	}
	
	/**
	 * set color for bar line
	 * @param color
	 */
	public void setProgressColor(int color) {
		// Requires barPaint, which readAttributes or the one-argument constructor creates.
		barPaint.setColor(color);
	}
	
	public void setOnLayoutAnimationEndListener(OnLayoutAnimationEndListener onLayoutAnimationEndListener) {
		animationEndListener = onLayoutAnimationEndListener;
	}

	/** sub view */
	public static class HistoryProgress extends View {
	
		private float progress;
		final HistoryProgressLayout parentLayout;
	
		/**
		 * Keeps its parent so it can read the measured size and the bar paint at draw time.
		 */
		public HistoryProgress(HistoryProgressLayout layout, Context context) {
			super(context);
			parentLayout = layout;
		}
	
		final void setProgress(float progress) {
			this.progress = progress;
			postInvalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Example: progress 25 in a layout measured 400 wide fills 100 pixels, across the full
			// measured height.
			canvas.drawRect(0, 0, progress * parentLayout.layoutWidth / 100, parentLayout.layoutHeight, parentLayout.barPaint);
		}
	}

	/**
	 * on animation end listener
	 */
	public interface OnLayoutAnimationEndListener {
		public void onLayoutAnimationEnd(final HistoryProgress progressView);
	}
}
