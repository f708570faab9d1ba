/*
 * Circular badge that shows a count on a filled red circle, or a folder icon when the count is 0,
 * with a white sweep-gradient ring that spins around it while active. setText stores the count and
 * starts spinning. onDraw lays out the circle, the text or icon and the ring from the current
 * size, and while spinning it advances the gradient and requests the next frame. setVisibility
 * animates scale and alpha in and out over 500 ms, hands the final hide to a listener that calls
 * applyVisibility, and stops the spinning on any non-visible request.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.R;

public class HistoryPromptProgress extends View {

	/**
	 * Always a decimal string of a non-negative number, starting at "0", so getValue can parse it
	 * back.
	 */
	String text = "0";
	
	private int strokeColor;
	private int textColor;
	private int fillColor;

	Shader sweepShader;
	
	protected Bitmap icon;
	protected int centerX;
	protected int centerY;
	private Matrix rotationMatrix;
	int rotationAngle = 0;
	
	float textSize;
	private float textWidth;
	int textHeight;

	private float strokeWidth;
	
	private float arcRadius;
	private float circleRadius;
	
	private Paint textPaint;
	private Paint fillPaint;
	private Paint strokePaint;
	boolean spinning = false;
	private AnimatorSet hideSet;

	public HistoryPromptProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAttributes(context, attrs);
		initPaints();
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {

		textColor = Color.rgb(0xFF, 0xFF, 0xFF);
		strokeColor = Color.rgb(0xFF, 0xFF, 0xFF);
		fillColor = Color.rgb(0xF3, 0x42, 0x35);
		
		strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.file_dragging_progress_width);
		textSize = context.getResources().getDimensionPixelOffset(R.dimen.file_dragging_progress_text_size);
		
		rotationMatrix = new Matrix();
	}

	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStrokeCap(Paint.Cap.SQUARE);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		
		Rect bounds = new Rect();
		// The height is measured once from the initial "0" and reused to centre every later count
		// vertically.
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		
		textHeight = bounds.height();

		fillPaint = new Paint();
		fillPaint.setAlpha(0xFF);
		fillPaint.setColor(fillColor);
		fillPaint.setAntiAlias(true);
	}

	public void stopSpinning() {
		spinning = false;
		postInvalidate();
	}
	
	public void resetState() {
		clearAnimation();
		
		stopSpinning();
	}
	
	public int getValue() {
		return Integer.valueOf(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a view 100 pixels wide with strokeWidth 6 gives a fill radius of 44 and an arc
		// radius of 47, so the 6-pixel ring spans 44 to 50 and ends at the view's edge.
		circleRadius = getWidth() / 2 - strokeWidth;
		arcRadius = circleRadius + strokeWidth /2 ;
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		
		canvas.drawCircle(centerX, centerY, circleRadius, fillPaint);
		
		if (!TextUtils.isEmpty(text)) {
			// A count of 0 swaps the text for the folder icon and ends spinning. Any other count
			// recycles that icon and draws the number with its baseline at (height + textHeight) /
			// 2, for example 60 for a 100-pixel view and 20-pixel text.
			if ("0".equals(text)) {
				spinning = false;
				icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_folder_selection);
			} else {
				if (icon != null && !icon.isRecycled()) {
					icon.recycle();
					icon = null;
				}
				
				textWidth = textPaint.measureText(text, 0, text.length());
				canvas.drawText(text, centerX - textWidth / 2, (getHeight() + textHeight) / 2, textPaint);
			}
			
			if (icon != null && !icon.isRecycled()) {
				canvas.drawBitmap(icon, centerX - icon.getWidth() / 2, centerY - icon.getHeight() / 2, null);
			}
		}
		

		RectF rect = new RectF();
		rect.left = centerX - arcRadius;
		rect.top = centerY  - arcRadius;
		rect.right = centerX + arcRadius;
		rect.bottom = centerY + arcRadius;
		
		rotationMatrix.setRotate(rotationAngle, centerX, centerY);

		// The gradient is built once, centred at the first drawn centre, and afterwards only its
		// local matrix changes.
		if (null == sweepShader) {
			int [] colors = {Color.TRANSPARENT, 0x80FFFFFF };
			sweepShader = new SweepGradient(centerX, centerY, colors, null);
			strokePaint.setShader(sweepShader);
		}
		
		sweepShader.setLocalMatrix(rotationMatrix);
		// The angle steps 10 degrees per draw and wraps to 0 at 360, so one turn takes 36 frames.
		rotationAngle += 10;
		if (rotationAngle >= 360) {
			rotationAngle = 0;
		}
		
		if (spinning) {
			//draw the rotating arc and keep redrawing
			canvas.drawArc(rect, rotationAngle, 360, false, strokePaint);
			// invalidate here schedules the next frame, so the ring keeps animating until spinning
			// turns false.
			invalidate();
		}
	}

	/**
	 * Negative counts are ignored, and a non-negative count starts spinning if it is not spinning
	 * already.
	 */
	public void setText(int text) {
		if (text < 0) 
			return;
		
		this.text = "" + text;
		if (!spinning) {
			//start animation
			spinning = true;
			postInvalidate();
		}
	}
	
	/** The visibility set once the fade out has ended (HistoryPromptAnimListener). */
	void applyVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void setVisibility(int visibility) {
		
		// A non-hide request during a running hide cancels it. Removing its listener keeps the
		// deferred hide from landing, and forcing INVISIBLE lets a VISIBLE request take the show
		// branch below and animate from scratch.
		if (visibility != View.INVISIBLE && hideSet != null && hideSet.isRunning()) {
			hideSet.removeAllListeners();
			hideSet.cancel();
			hideSet = null;
			super.setVisibility(View.INVISIBLE);
		}
		
		if (visibility == getVisibility()) return;
		
		if (getVisibility() == View.INVISIBLE && visibility == View.VISIBLE) {
			super.setVisibility(visibility);
			
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
			
			AnimatorSet scaleSet = new AnimatorSet();
			scaleSet.playTogether(alphaAnimator, scaleYAnimator, scaleXAnimator);
			scaleSet.setDuration(500);
			scaleSet.start();
		}
		
		// The view stays VISIBLE during the fade-out, and the listener applies the requested
		// visibility once it ends. hideSet keeps a reference so a later show can cancel it.
		if (getVisibility() == View.VISIBLE && visibility == View.INVISIBLE && (hideSet == null || !hideSet.isRunning())) {
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
			
			AnimatorSet scaleSet = new AnimatorSet();
			scaleSet.playTogether(alphaAnimator, scaleYAnimator, scaleXAnimator);
			scaleSet.setDuration(500);
			scaleSet.start();
			
			scaleSet.addListener(new HistoryPromptAnimListener(this, visibility));
			hideSet = scaleSet;
		}
		
		if (visibility != View.VISIBLE) {
			resetState();
		}
	}
}
