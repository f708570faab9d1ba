package com.dranelio.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dranelio.R;

/**
 * Ring that fills clockwise from the top as the progress goes from 0 to max, with the percentage
 * written in its middle.
 */
public class DonutProgress extends View {

	int max = 100;

	int progress;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF oval = new RectF();

	private final int trackColor;

	private final int progressColor;

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * density);
		textPaint.setColor(getResources().getColor(R.color.text_black));
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		trackColor = getResources().getColor(R.color.container_color);
		progressColor = getResources().getColor(R.color.material_teal_500);
	}

	/** Sets the progress, kept within 0..max. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = ringPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
				(getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
		ringPaint.setColor(trackColor);
		canvas.drawOval(oval, ringPaint);
		ringPaint.setColor(progressColor);
		canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
		canvas.drawText(progress * 100 / max + "%", getWidth() / 2f,
				getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
