package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/** sub view */
public class HistoryProgressLayout$HistoryProgress extends View {
	
	private float progress;
	final HistoryProgressLayout parentLayout;
	
	public HistoryProgressLayout$HistoryProgress(HistoryProgressLayout layout, Context context) {
		super(context);
		parentLayout = layout;
	}
	
	/**
	 * Takes a percentage; postInvalidate allows calls off the UI thread.
	 */
	final void setProgress(float progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At progress 40 on a 300 px wide layout, the bar spans 120 px at full layout height.
		canvas.drawRect(0, 0, progress * parentLayout.layoutWidth / 100, parentLayout.layoutHeight, parentLayout.barPaint);
	}
}
