/*
 * Horizontal paging container moved by remote percentages rather than by touch. Its children are
 * laid side by side at the layout's exact size, and it starts on page 1. scrollByPercent and
 * scrollBetweenPercents animate the offset from page 1 toward page 0 in proportion to a 0–100
 * value. snapToScreen then settles on a page and notifies the listener. All motion goes through
 * one Scroller, which computeScroll advances during drawing.
 */
package com.dranelio.messenger.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dranelio.util2.Logger;

public class ShowImgLayout extends ViewGroup{
	private int initialScreen = 1;
	private int currentScreen;
	private Scroller scroller;
	private ScreenSelectListener callback;

	public ShowImgLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShowImgLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = initialScreen;
	}
	public int getCurrentScreen() {
		return currentScreen;
	}
	/**
	 * Animates leftward from scrollX = width, whatever the current offset. For example, width 1080
	 * and percent 30 move from 1080 to 756 over 648 ms.
	 */
	public void scrollByPercent(int percent){
		int width = getWidth();
		int current_width = (width*percent)/100;
		int delta = -current_width;
		scroller.startScroll(width, 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		
	}
	/**
	 * Animates from the offset for old_percent to the one for new_percent, and does nothing when
	 * they are equal. With width 1000, old 20 and new 50 start at 800 and move by -300 to 500;
	 * reversed, they start at 500 and move +300 to 800.
	 */
	public void scrollBetweenPercents(int new_percent,int old_percent){
		 int new_width;
		if(new_percent > old_percent){
		int  old_width = (getWidth()*old_percent)/100;
		new_width = ((new_percent-old_percent)*getWidth())/100;
		int delta = -new_width;
		scroller.startScroll(getWidth()-old_width, 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		}else if(new_percent < old_percent){
		int  old_width = (getWidth()*old_percent)/100;
		new_width = ((old_percent-new_percent)*getWidth())/100;
		int delta = new_width;
		scroller.startScroll(getWidth()-old_width, 0, delta, 0, Math.abs(-delta) * 2);
		invalidate();
		}
	}
	/**
	 * Clamps to a child index. If not already there, it animates at 2 ms per pixel, records the
	 * page and notifies the listener; otherwise nothing happens.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		Logger.info("ScrollLayout", "whichScreen is "+whichScreen+" getScrollX is "+getScrollX());
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			Logger.info("ScrollLayout", "delta is "+delta);
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentScreen = whichScreen;
			invalidate();
			if(callback != null){
				callback.onScreenSelected(currentScreen);
			}
			
			
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		
	}
	/**
	 * Throws unless both specs are EXACTLY. Children get the same specs, then the offset jumps to
	 * currentScreen times the width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    Logger.info("ScrollLayout", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		int mode2 = MeasureSpec.getMode(heightMeasureSpec);
		if (mode2 != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}
		
		final int child = getChildCount();
		for(int i =0;i<child;i++){
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		scrollTo(currentScreen * w, 0);
	}

	public void setScrollToScreenCallback(ScreenSelectListener listener){
		callback = listener;
		
	}
	/*
	 * 用于本类之外设置currentScreen
	 */
	public void setToScreen(int whichScreen) {
		// Jumps to a clamped page without animation and without calling the listener.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}
}
