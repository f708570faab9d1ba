/*
 * Bar with a white label on the left and an arrow image on the right that slides down into view
 * and hides itself. AnimIn slides it in over 500 ms and, when that ends, posts outRunable for 3 s
 * later; outRunable calls AnimOut only while isShow is still true, and AnimOut slides it back up
 * and makes it invisible.
 */
package com.dranelio.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.R;

public class DranelioActionBar extends RelativeLayout {
	private RelativeLayout.LayoutParams textParams, imageParams;
	
	private Context mContext;
	private TextView textView;
	ImageView imageView;
	/**
	 * True from AnimIn until AnimOut; the delayed hide checks it, so it does nothing once the bar
	 * is already hidden.
	 */
	boolean isShow = false;
	/**
	 * The latest slide animator, kept so the next slide can cancel it first.
	 */
	private Animator translationY;
	
	outRunable runnable;

	public DranelioActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		runnable = new outRunable();
		
		// The label is vertically centred and inset from the left by actionbar_margin; the arrow
		// mirrors it on the right.
		textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		textParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.actionbar_margin);
		
		imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imageParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.actionbar_margin);
		
		this.textView = new TextView(mContext);
		this.imageView = new ImageView(mContext);
		this.imageView.setImageResource(R.drawable.dranelio_arrow);
		
    	textView.setTextSize(16);
    	textView.setTextColor(Color.WHITE);
    	this.addView(textView, textParams);
    	this.addView(imageView, imageParams);
	}
	
	public void AnimIn(){
		// A running slide is cancelled so two animators never drive translationY at once. A slide
		// out hides the bar when cancelled, so the bar is shown after the cancel.
		if(translationY != null){
			translationY.cancel();
		}
		this.setVisibility(View.VISIBLE);
		isShow = true;
		// Example: with an actionbar_height of 48 px the bar starts 48 px above its resting place
		// and moves to 0, entering from the top.
		translationY = ObjectAnimator.ofFloat(this, "translationY", -getContext().getResources().getDimension(R.dimen.actionbar_height), 0);
		translationY.setDuration(500);
		translationY.start();
		// Drops any pending auto-hide, including one the cancelled slide-in above just posted from
		// its end callback, so each AnimIn restarts the 3-second wait.
		imageView.removeCallbacks(runnable);
		translationY.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				Log.e("onAnimationStart", "-------onAnimationStart----------");
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// hide the bar again after three seconds
				imageView.postDelayed(runnable, 3000);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}
	
	public void AnimOut(){
		// Cleared before the cancel: a cancelled slide-in fires its end callback and posts the
		// delayed hide, which must then find isShow false.
		isShow = false;
		if(translationY != null){
			translationY.cancel();
		}
		translationY = ObjectAnimator.ofFloat(this, "translationY", 0, -getContext().getResources().getDimension(R.dimen.actionbar_height));
		translationY.setDuration(500);
		translationY.start();
		translationY.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}

	public void setTextViewText(String ad_name) {
		textView.setText(ad_name);
	}

	class outRunable implements Runnable{

		@Override
		public void run() {
			if(isShow)
				AnimOut();
		}
	}
}
