/*
 * ImageView that plays a scale-down animation on press and a scale-up animation on release or
 * cancel. It reacts only while ConnectionStateHolder.state is DialogState.STATE_OPEN. The pressed
 * flag makes each press animate once and lets a release animate only after a press. A finger that
 * moves beyond touch slop outside the bounds counts as a release.
 */
package com.dranelio.connectphone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dranelio.R;

public class MyFloatButton extends ImageView{

    private Context context;
	
   
	public MyFloatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// Field initializers run before this body, so animationListener is already set when it is
		// attached below.
		pressAnimation = AnimationUtils.loadAnimation(this.context, R.anim.float_button_scale_down);	
		releaseAnimation = AnimationUtils.loadAnimation(this.context, R.anim.float_button_scale_up);
		pressAnimation.setAnimationListener(animationListener);
        releaseAnimation.setAnimationListener(animationListener);
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
	}
	
	
	
	boolean pressed = false;
	
	Animation.AnimationListener animationListener = new FloatButtonAnimationListener(this);
	
	Animation pressAnimation;
	Animation releaseAnimation;
    private int touchSlop;



    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The superclass still handles clicks first; in the open state, the result is forced to
    	// true for down, up, cancel and move, so the view keeps the rest of the gesture.
    	boolean result = super.onTouchEvent(event);
    	
        if(ConnectionStateHolder.state == DialogState.STATE_OPEN){
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {        	
	        	if (pressed == false) {
	            	startAnimation(pressAnimation);
	            	pressed = true;
	            }
	        	result = true;
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {     	
	        	if (pressed == true) {
	            	startAnimation(releaseAnimation);
	            	pressed = false;
	            }
	        	result = true;
	        }		
	        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	        	// The coordinates are local to the view, so they are compared against its own
	        	// width and height.
	        	if (!isWithin((int)event.getX(), (int)event.getY(), touchSlop)) {
                    // The finger left the button: play the release animation
	            	if (pressed == true) {
	            		startAnimation(releaseAnimation);
	            		pressed = false;
	            	}
                }
	        	result = true;
	        }
       }
       return result;
    }
    /**
     * With a width of 100 and slop 16, x from -16 up to 115 counts as inside, and 116 is outside;
     * y is checked the same way against the height.
     */
    private boolean isWithin(float x, float y, float slop) {
		return !(x < -slop || y < -slop
				|| x >= (getRight() - getLeft()) + slop 
				|| y >= (getBottom() - getTop()) + slop);
	}
}
