package com.dranelio.activity.weline.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dranelio.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Round action button: an icon on an accent-coloured circle that can pop in and out and turn its
 * icon by 45 degrees (the plus becomes a cross) and back.
 */
public class FloatingActionButton extends ImageView {

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.getPaint().setColor(getResources().getColor(R.color.accent));
			setBackground(circle);
		}
		setScaleType(ScaleType.CENTER);
	}

	/** Fades and scales the button in from nothing. */
	public void animShow() {
		setVisibility(View.VISIBLE);
		scale(0f, 1f);
	}

	/** Fades and scales the button out; it stays in the layout, invisible. */
	public void animDismiss() {
		scale(1f, 0f);
	}

	private void scale(float from, float to) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(this, "alpha", from, to),
				ObjectAnimator.ofFloat(this, "scaleX", from, to),
				ObjectAnimator.ofFloat(this, "scaleY", from, to));
		set.setDuration(300);
		set.start();
	}

	/** Turns the icon 45 degrees clockwise and holds it there. */
	public void startRotate() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.add_btn_rotate));
	}

	/** Turns the icon back from 45 degrees to upright. */
	public void startrebelRotate() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.add_btn_rebel_rotate));
	}
}
