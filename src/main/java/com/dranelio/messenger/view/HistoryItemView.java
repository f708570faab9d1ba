/*
 * Row layout that paints a progress fill behind its children. setProgress takes a percentage,
 * stores it as a fraction and requests a redraw, and onDraw fills that fraction of the width from
 * the left in progressColor.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dranelio.R;

public class HistoryItemView extends LinearLayout {
	
	Paint paint;
	public float progress;
	//background color of the item
	public int backgroundColor;
	//color of the progress fill
	public int progressColor;
	
	public HistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public HistoryItemView(Context context) {
		super(context);
		initPaint();
	}
	
	private void initPaint() {
		progress = 0.0f;
		backgroundColor = getContext().getResources().getColor(R.color.progress_layout_background);
		progressColor = getContext().getResources().getColor(R.color.xjc_msg_normal);
		
		paint = new Paint();
		paint.setAlpha(0xFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setColor(progressColor);
		canvas.drawRect(0, 0, progress * getWidth(), getHeight(), paint);
		
	}
	
	/**
	 * Example: setProgress(40) stores 0.4, so a row 500 pixels wide fills 200 pixels.
	 * postInvalidate lets any thread call this.
	 */
	public void setProgress(float progress) {
		this.progress = progress / 100;
		postInvalidate();
	}
}
