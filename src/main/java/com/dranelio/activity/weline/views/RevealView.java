package com.dranelio.activity.weline.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dranelio.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Coloured panel that appears as a circle growing from the centre of a view until it covers this
 * view, and disappears by shrinking back. The listener hears the end of each reveal.
 */
public class RevealView extends View implements ValueAnimator.AnimatorUpdateListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean showing;

	private float centerX, centerY, radius;

	private ValueAnimator animator;

	public RevealView(Context context) {
		this(context, null);
	}

	public RevealView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.material_teal_500));
	}

	public boolean isShowing() {
		return showing;
	}

	/** Grows the circle from the centre of {@code origin} until it covers this view. */
	public void show(View origin, Animator.AnimatorListener listener) {
		showing = true;
		int[] self = new int[2];
		int[] from = new int[2];
		getLocationInWindow(self);
		origin.getLocationInWindow(from);
		centerX = from[0] - self[0] + origin.getWidth() / 2f;
		centerY = from[1] - self[1] + origin.getHeight() / 2f;
		float dx = Math.max(centerX, getWidth() - centerX);
		float dy = Math.max(centerY, getHeight() - centerY);
		animate(radius, (float) Math.hypot(dx, dy), listener);
	}

	/** Shrinks the circle back to its centre. */
	public void dismiss(Animator.AnimatorListener listener) {
		showing = false;
		animate(radius, 0f, listener);
	}

	private void animate(float from, float to, Animator.AnimatorListener listener) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(400);
		animator.addUpdateListener(this);
		animator.addListener(listener);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		radius = (Float) animation.getAnimatedValue();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius > 0) {
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
	}
}
