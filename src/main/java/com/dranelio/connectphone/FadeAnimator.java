/*
 * Starts 200 ms linear alpha animations on a view, fading in from 0 to 1 or out from 1 to 0.
 * fadeOut leaves visibility unchanged, so a faded-out view still takes up its layout space.
 */
package com.dranelio.connectphone;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeAnimator {
	private Context context;

	public FadeAnimator(Context context) {
		this.context = context;
	}

	public void fadeIn(View view) {
		// Only INVISIBLE is lifted here; a GONE view stays GONE while its alpha animates.
		if (view.getVisibility() == View.INVISIBLE) {
			view.setVisibility(View.VISIBLE);
		}

		ObjectAnimator doneAlpha = ObjectAnimator.ofFloat(view, "alpha", 0,
				1);
		doneAlpha.setInterpolator(new LinearInterpolator());
		doneAlpha.setDuration(200);
		doneAlpha.start();
	}

	public void fadeOut(View view) {
		ObjectAnimator doneAlpha = ObjectAnimator.ofFloat(view, "alpha", 1,
				0);
		doneAlpha.setInterpolator(new LinearInterpolator());
		doneAlpha.setDuration(200);
		doneAlpha.start();
	}
}
