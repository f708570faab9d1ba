package com.dranelio.messenger.view.piechart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Ring (or disc) chart: each entry gets a slice as wide as its share of the whole, in its colour,
 * starting at the rotation angle and going clockwise. A text may sit in the hole, and a legend of
 * the slices' colours and labels under the ring.
 */
public class PieChart extends View implements ValueAnimator.AnimatorUpdateListener {

	private PieData data;

	private float diameter;

	private float holeRadius;

	private boolean drawHole;

	private boolean holeTransparent;

	private float rotationAngle;

	private boolean drawCenterText;

	private String centerText;

	private boolean drawBottom;

	private String[] labels;

	/** How much of each slice is drawn, 0..1, while the chart animates in. */
	private float phase = 1f;

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF oval = new RectF();

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		slicePaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
		textPaint.setColor(Color.DKGRAY);
	}

	public void setHoleColorTransparent(boolean transparent) {
		holeTransparent = transparent;
	}

	/** @param px the ring's outer diameter; 0 or less fits the ring to the view */
	public void setDiameter(float px) {
		diameter = px;
		requestLayout();
	}

	public void setHoleRadius(float px) {
		holeRadius = px;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	/** @param degrees where the first slice starts, clockwise from 3 o'clock */
	public void setRotationAngle(float degrees) {
		rotationAngle = degrees;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
	}

	public void setCenterTextSize(float px) {
		textPaint.setTextSize(px);
	}

	public void setCenterTextColor(int color) {
		textPaint.setColor(color);
	}

	/** Whether the legend is drawn under the ring. */
	public void setDrawBottomEnable(boolean enabled) {
		drawBottom = enabled;
		requestLayout();
	}

	/** The legend's labels, one per slice; the array is read each time the chart draws. */
	public void setScaletext(String[] labels) {
		this.labels = labels;
	}

	/** The value's share of the chart's whole, as a percentage text such as " 25.0%". */
	public String formatValue(Float value) {
		float share = data == null ? 0 : data.share(value);
		return " " + new DecimalFormat("0.0").format(share * 100) + "%";
	}

	public void setData(PieData data) {
		this.data = data;
		requestLayout();
		invalidate();
	}

	/** Sweeps the slices in from nothing over the longer of the two durations (ms). */
	public void animateXY(int durationX, int durationY) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationX, durationY));
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		phase = (Float) animation.getAnimatedValue();
		invalidate();
	}

	/** The sweep in degrees of each slice, in entry order. */
	float[] sliceAngles() {
		float[] angles = new float[data.dataSet.entries.size()];
		for (int i = 0; i < angles.length; i++) {
			angles[i] = 360f * data.share(data.dataSet.entries.get(i).value);
		}
		return angles;
	}

	private float ringDiameter(int width, int height) {
		return diameter > 0 ? diameter : Math.min(width, height - legendHeight());
	}

	private float legendHeight() {
		return drawBottom && data != null ? data.dataSet.entries.size() * textPaint.getFontSpacing() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) Math.max(diameter, 0);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec),
				resolveSize((int) (size + legendHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			return;
		}
		float outer = ringDiameter(getWidth(), getHeight()) / 2;
		float inner = drawHole ? Math.max(0, Math.min(holeRadius, outer)) : 0;
		float cx = getWidth() / 2f;
		float cy = outer;
		float mid = (outer + inner) / 2;
		oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
		slicePaint.setStyle(Paint.Style.STROKE);
		slicePaint.setStrokeWidth(outer - inner);
		float[] angles = sliceAngles();
		float start = rotationAngle;
		for (int i = 0; i < angles.length; i++) {
			float sweep = angles[i] * phase;
			if (sweep > 0) {
				slicePaint.setColor(colorOf(i));
				float gap = angles[i] < 360f ? Math.min(data.dataSet.sliceSpace, sweep) : 0;
				canvas.drawArc(oval, start + gap / 2, sweep - gap, false, slicePaint);
			}
			start += sweep;
		}
		if (inner > 0 && !holeTransparent) {
			slicePaint.setStyle(Paint.Style.FILL);
			slicePaint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, inner, slicePaint);
		}
		if (drawCenterText && centerText != null) {
			canvas.drawText(centerText, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
		if (drawBottom && labels != null) {
			float line = textPaint.getFontSpacing();
			float y = 2 * outer;
			for (int i = 0; i < angles.length && i < labels.length; i++) {
				slicePaint.setStyle(Paint.Style.FILL);
				slicePaint.setColor(colorOf(i));
				canvas.drawRect(0, y + line * 0.2f, line * 0.6f, y + line * 0.8f, slicePaint);
				textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(labels[i] == null ? "" : labels[i], line, y + line * 0.8f, textPaint);
				textPaint.setTextAlign(Paint.Align.CENTER);
				y += line;
			}
		}
	}

	private int colorOf(int index) {
		return data.dataSet.colors.isEmpty() ? Color.GRAY
				: data.dataSet.colors.get(index % data.dataSet.colors.size());
	}
}
