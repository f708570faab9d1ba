package com.dranelio.activity.weline.arcanimator;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Moves a view's centre along a circular arc to an end point. The arc spans {@code degree}
 * degrees of its circle and bulges to the given side of the straight way from start to end.
 */
public class ArcAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

	private final View target;

	private final float startTranslationX, startTranslationY;

	private final float startX, startY;

	private final float circleX, circleY, radius;

	private final double startAngle, sweep;

	ArcAnimator(View target, float endX, float endY, float degree, Side side) {
		this.target = target;
		startTranslationX = ViewHelper.getTranslationX(target);
		startTranslationY = ViewHelper.getTranslationY(target);
		startX = ViewHelper.getX(target) + target.getWidth() / 2f;
		startY = ViewHelper.getY(target) + target.getHeight() / 2f;
		float dx = endX - startX, dy = endY - startY;
		double chord = Math.hypot(dx, dy);
		double half = Math.toRadians(degree) / 2;
		radius = (float) (chord / 2 / Math.sin(half));
		// (-dy, dx) points to the right of the way; the circle's centre lies opposite the bulge.
		double offset = chord == 0 ? 0 : chord / 2 / Math.tan(half) / chord * (side == Side.RIGHT ? -1 : 1);
		circleX = (float) ((startX + endX) / 2 - dy * offset);
		circleY = (float) ((startY + endY) / 2 + dx * offset);
		startAngle = Math.atan2(startY - circleY, startX - circleX);
		double turn = Math.atan2(endY - circleY, endX - circleX) - startAngle;
		if (turn > Math.PI) {
			turn -= 2 * Math.PI;
		} else if (turn < -Math.PI) {
			turn += 2 * Math.PI;
		}
		sweep = turn;
		setFloatValues(0f, 1f);
		addUpdateListener(this);
	}

	/**
	 * @param endX   x of the view's centre at the end, in its parent
	 * @param endY   y of the view's centre at the end, in its parent
	 * @param degree how much of its circle the arc spans (0..180)
	 */
	public static ArcAnimator createArcAnimator(View view, float endX, float endY, float degree, Side side) {
		return new ArcAnimator(view, endX, endY, degree, side);
	}

	@Override
	public ArcAnimator setDuration(long duration) {
		super.setDuration(duration);
		return this;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		double angle = startAngle + sweep * animation.getAnimatedFraction();
		float x = (float) (circleX + radius * Math.cos(angle));
		float y = (float) (circleY + radius * Math.sin(angle));
		ViewHelper.setTranslationX(target, startTranslationX + x - startX);
		ViewHelper.setTranslationY(target, startTranslationY + y - startY);
	}
}
