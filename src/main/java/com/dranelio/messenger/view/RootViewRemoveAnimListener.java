/*
 * Animation listener that, once its animation ends, hides its view and removes it from the
 * RootView. A null view is skipped, and the cancel, repeat and start callbacks do nothing.
 */
package com.dranelio.messenger.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * 动画结束后执行的事件/监听器
 * 
 */
class RootViewRemoveAnimListener implements Animator.AnimatorListener
{
	final RootView root;

	final View view;


	RootViewRemoveAnimListener(RootView rootView, View v)
	{
		root = rootView;
		view = v;
	}


	public void onAnimationCancel(Animator animation)
	{
		
	}


	public void onAnimationEnd(Animator animation)
	{
		// Hides the view before removing it from the root.
		if (view != null)
		{
			view.setVisibility(View.GONE);
			{
				root.removeView(view);
			}
		}
	}


	public void onAnimationRepeat(Animator animation)
	{
		
	}


	public void onAnimationStart(Animator animation)
	{
		
	}
}
