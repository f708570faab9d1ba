/*
 * Animation listener tied to a RootView and one ImageView: when the animation ends it hands that
 * image to root.shrinkAndFade. The cancel, repeat and start callbacks do nothing, so a cancelled
 * animation only triggers shrinkAndFade if the animator still reports an end.
 */
package com.dranelio.messenger.view;

import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;

/**
 * 动画监听
 */
class RootViewImageAnimListener implements Animator.AnimatorListener
{
	final RootView root;

	final ImageView image;


	RootViewImageAnimListener(RootView rootView,
			ImageView imageView)
	{
		root = rootView;
		image = imageView;
	}


	public void onAnimationCancel(Animator animation)
	{
	}


	public void onAnimationEnd(Animator animation)
	{
		root.shrinkAndFade(image);
	}


	public void onAnimationRepeat(Animator animation)
	{
	}


	public void onAnimationStart(Animator animation)
	{
	}
}
