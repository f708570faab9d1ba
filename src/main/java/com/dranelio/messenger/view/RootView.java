/*
 * A FrameLayout that runs two overlay animations on views. shrinkAndFade takes a view to 30%
 * opacity and 30% scale in 100 ms, then hands it to RootViewRemoveAnimListener. animateToView
 * copies an ImageView's drawable into a new ImageView added to this layout, spins it once while
 * moving it toward the centre of a target view, and hands the copy to RootViewImageAnimListener.
 * Screen coordinates are turned into positions here using this view's on-screen location and the
 * status-bar height from getStatusBarHeight.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class RootView extends FrameLayout
{

	public RootView(Context context)
	{
		super(context);
	}

	public RootView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	/**
	 * Reads the internal status_bar_height dimen id by reflection and resolves it to pixels. Any
	 * failure prints the stack trace and returns 0.
	 */
	public static int getStatusBarHeight(Context context) {
		 Class<?> c = null; 
         Object obj = null; 
         java.lang.reflect.Field field = null; 
         int x = 0, sbar = 0; 
         try { 
                 c = Class.forName("com.android.internal.R$dimen"); 
                 obj = c.newInstance(); 
                 field = c.getField("status_bar_height"); 
                 x = Integer.parseInt(field.get(obj).toString()); 
                 sbar = context.getResources().getDimensionPixelSize(x); 
         } catch (Exception e1) { 
                 e1.printStackTrace(); 
         }
         return sbar ;

		 
	}
	
	public void shrinkAndFade(View deleteView){
		
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(deleteView,"alpha",1.0f,0.3f).setDuration(100);
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(deleteView,"scaleX",1.0f,0.3f).setDuration(100);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(deleteView,"scaleY",1.0f,0.3f).setDuration(100);
		
		AnimatorSet mShrinkAnimatorSet = new AnimatorSet();
		mShrinkAnimatorSet.playTogether(alphaAnim, scaleXAnim,scaleYAnim);
		mShrinkAnimatorSet.addListener(new RootViewRemoveAnimListener(this,deleteView));
		
		mShrinkAnimatorSet.start();
		
	}
	public void animateToView(ImageView thiz , View targetView)
	{

		Rect thizRect = new Rect();
		Rect targetRect = new Rect();
		
		thiz.getHitRect(thizRect);
		
		targetView.getHitRect(targetRect);
		
		
		int height = thiz.getHeight();
		int width = thiz.getWidth();
		
		final ImageView moveIv = new ImageView(getContext());
		moveIv.setImageDrawable(thiz.getDrawable());
		
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		

		int[] rootViewArray = new int[2];
		this.getLocationOnScreen(rootViewArray);
		
		
		int[] thizViewArray  = new int[2];
		thiz.getLocationOnScreen(thizViewArray);
		// Vertical offset of the source from the top of this layout, used as the copy's top
		// margin.
		int toY = thizViewArray[1]-rootViewArray[1];
		
		
		int[] targetViewArray = new int[2];
		
		targetView.getLocationOnScreen(targetViewArray);
		// The target's centre in screen coordinates, with Y moved up by the status-bar height.
		int targetX  = targetViewArray[0] + targetView.getWidth()/2;
		int targetY = targetViewArray[1] + targetView.getHeight()/2 - getStatusBarHeight(getContext());
		
		layoutParams.leftMargin = thizViewArray[0];
		layoutParams.topMargin = toY ;

		layoutParams.width = width ;
		layoutParams.height = height;
		
		AnimatorSet animatorSet  = new AnimatorSet();
		
		addView(moveIv, layoutParams);
		
		moveIv.setClickable(false);
		
		// The single turn finishes in 450 ms, before the 600 ms moves end.
		ObjectAnimator rotAnim1 = ObjectAnimator.ofFloat(moveIv,"rotation",0.0f,360.0f).setDuration(450);
		
		// The moves end where the copy's centre meets the target centre. For example, a 100x100
		// source and a target centred at (500, 800) after the status-bar shift end at translation
		// (450, 750).
		ObjectAnimator moveHorizAnim1
			 = ObjectAnimator.ofFloat(moveIv,"translationX",
			 thizViewArray[0],targetX-width/2).setDuration(600);
		
		ObjectAnimator moveVertAnim1 = ObjectAnimator.ofFloat(moveIv, "translationY",
				thizViewArray[1]-RootView.getStatusBarHeight(getContext()),targetY-height/2).setDuration(600);
		
		
		animatorSet.playTogether(rotAnim1,moveHorizAnim1,moveVertAnim1);
		
		animatorSet.addListener(new RootViewImageAnimListener(this,moveIv));
		animatorSet.start();
		
	}

}
