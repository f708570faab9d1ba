/*
 * ImageView with a circular background and a white add icon. The constructor calls show(), which
 * pops the button in with alpha and scale animations when it is not yet visible.
 */
package com.dranelio.connectphone;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.R;

public class AddButton extends ImageView {
	
	int color = 0xffff5722;
	
	boolean animating = false;

	public AddButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.circle_bg);
		this.setImageResource(R.drawable.add_white_btn);
		show();
	}
	
	/**
	 * 显示添加按钮
	 */
	public void show() {
		// Only a hidden view is animated, so calling show() on a visible button does nothing.
		if(this.getVisibility()!=View.VISIBLE) {
			final ObjectAnimator ani1 = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
		    final ObjectAnimator ani2 = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
		    final ObjectAnimator ani3 = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
		    AnimatorSet animatorSet = new AnimatorSet();
		    animatorSet.playTogether(ani1, ani2, ani3);
		    animatorSet.setInterpolator(new OvershootInterpolator());
		    animatorSet.setDuration(500);
		    // The view is made visible before the animation starts, so the overshooting fade and
		    // scale from 0 can be seen.
		    this.setVisibility(View.VISIBLE);
		    animatorSet.start();
		}	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
}
