/*
 * ScanResultItemView.animateButtonIn attaches this listener to a button's scale-in. Only
 * onAnimationEnd acts: it slides the caption down past the button's bottom edge while fading it in
 * over 300 ms.
 */
package com.dranelio.connectphone;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

class ItemRevealListener implements Animator.AnimatorListener {
	final ScanResultItemView parent;
	final MyFloatButton floatButton;
	final int top;
	final TextView textView;
	final FloatWithTextButton container;

	ItemRevealListener(ScanResultItemView parent,
			MyFloatButton floatButton, int top, TextView textView,
			FloatWithTextButton container) {

		this.parent = parent;
		this.floatButton = floatButton;
		this.top = top;
		this.textView = textView;
		this.container = container;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		// Both values are translationY offsets from the text view's laid-out top. The button's
		// bottom is its height plus the top margin; the start is 8 dp above it and the end 2 dp
		// below. E.g. height 180, top 9, text top 150, 3 px per dp: start = 189 - 24 - 150 = 15,
		// end = 189 + 6 - 150 = 45, a 30 px drop.
		float textStartY = (floatButton.getHeight() + top)
				- AppUtils.dpToPx(parent.context, 8)
				- textView.getTop();
		float textEndY = (floatButton.getHeight() + top)
				+ AppUtils.dpToPx(parent.context, 2) - textView.getTop();

		Logger.info("test", "start==" + textStartY + ",end=="
				+ textEndY + ",top=" + top);

		ObjectAnimator translateY = ObjectAnimator.ofFloat(textView,
				"translationY", textStartY, textEndY);
		ObjectAnimator doneAlpha = ObjectAnimator.ofFloat(textView, "alpha", 0,
				1);
		AnimatorSet textAnimatorSet = new AnimatorSet();
		textAnimatorSet.playTogether(doneAlpha, translateY);
		textAnimatorSet.setInterpolator(new AccelerateInterpolator());
		textAnimatorSet.setDuration(300);
		textAnimatorSet.start();
		textView.setVisibility(View.VISIBLE);
		Logger.info("random", "randomView width="
				+ container.getWidth() + ",randomView height="
				+ container.getHeight());
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}
}
