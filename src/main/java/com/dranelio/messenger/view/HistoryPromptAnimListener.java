/*
 * Animation listener that, when its animation ends, calls applyVisibility on its progress view
 * with the index it was built with; the start, repeat and cancel callbacks do nothing.
 */
package com.dranelio.messenger.view;

import com.nineoldandroids.animation.Animator;

/**
 * 动画结束监听器
 * 
 */
class HistoryPromptAnimListener implements Animator.AnimatorListener
{
	final HistoryPromptProgress progress;

	final int index;


	HistoryPromptAnimListener(HistoryPromptProgress s,int index)
	{
		progress = s;
		this.index = index;
	}


	public void onAnimationCancel(Animator arg0)
	{
		
	}


	public void onAnimationEnd(Animator arg0)
	{
		progress.applyVisibility(index);
	}


	public void onAnimationRepeat(Animator arg0)
	{
		
	}


	public void onAnimationStart(Animator arg0)
	{
		
	}
}
