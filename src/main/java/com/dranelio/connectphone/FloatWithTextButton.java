/*
 * RelativeLayout that stacks a MyFloatButton, centred at the top, over a single-line label pinned
 * to the bottom; both start INVISIBLE and callers must show them. The margin and size setters
 * change the shared LayoutParams in place and do not request a layout. The setResources overloads
 * set the image and label, and two of them add a corner badge placed from the button's current
 * margins. A bitmap given through setResources is recycled when the view is detached.
 */
package com.dranelio.connectphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

/**
 * 带下面文字的浮动按钮
 *
 */
public class FloatWithTextButton extends RelativeLayout {

	/**
	 * Kept so child views can be created and dp values converted after construction.
	 */
	private Context context;
	private MyFloatButton floatButton;
	private TextView textView;
	
	RelativeLayout.LayoutParams buttonParams;
	RelativeLayout.LayoutParams textParams;
	
	/**
	 * Set only by the Bitmap overload of setResources; onDetachedFromWindow recycles it.
	 */
	private Bitmap bitmap;
	
	private int mode = 1;
	
	public FloatWithTextButton(Context context) {
		this(context, null);
	}
	
	public FloatWithTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		// A rule value of -1 equals RelativeLayout.TRUE, so this centres the button horizontally.
		buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // set the alignment parameters for button
	    buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
	    floatButton = new MyFloatButton(context, null);
	    floatButton.setVisibility(View.INVISIBLE);
	    addView(floatButton, buttonParams);
	    
	    textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // set the alignment parameters for text view
	    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	    // The text sits on the parent's bottom edge, raised 10 px.
	    textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    textParams.bottomMargin = 10;
	    textView = new TextView(context);
	    // One line with end ellipsis, so a long label is cut off with "…" and does not wrap.
	    textView.setSingleLine();
	    textView.setVisibility(View.INVISIBLE);
	    textView.setEllipsize(TruncateAt.END);
	    addView(textView, textParams);
	   
	}
	
	/**
	 * These params are already attached to the button, so the new margins show only after the next
	 * layout pass. setResources reads the top and right margins to place the badge, so set margins
	 * first.
	 */
	public void setButtonMargin(int top, int left, int right, int bottom) {
		buttonParams.topMargin = top;
		buttonParams.leftMargin = left;
		buttonParams.rightMargin = right;
		buttonParams.bottomMargin = bottom;
	}
	
	public void setMargin() {
		
	}
	
	/**
	 * 这里的高宽都是设置传递过来的值
	 * @param width
	 * @param height
	 */
	public void setButtonXY(int width, int height) {
		// Values are used as given, in pixels or as the ViewGroup.LayoutParams constants.
		buttonParams.width = width;
		buttonParams.height = height;
	}
	
	public void setTextXY(int width, int height) {
		textParams.width = width;
		textParams.height = height;
	}
	
	
	public int getButtonTopMargin() {
		return buttonParams.topMargin;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public MyFloatButton getFloatButton() {
		return floatButton;
	}
	
	public TextView getTextView() {
		return textView;
	}
	
	/**
	 * The badge sits top-right at the button's margins plus 2dp each. For example, with topMargin
	 * 8 and 2dp converting to 4 px, its top margin is 12. Each call with a non-empty contactUri
	 * adds another badge ImageView.
	 */
	public void setResources(Bitmap bitmap, String text, float textSize, int color, String contactUri) {
		this.bitmap = bitmap;
		this.floatButton.setImageBitmap(bitmap);
		this.textView.setText(text);
		this.textView.setTextSize(textSize);
		this.textView.setTextColor(color);
		
		if (!TextUtils.isEmpty(contactUri)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    // set the alignment parameters for the corner badge
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			params.topMargin = buttonParams.topMargin + AppUtils.dpToPx(context, 2.0f);
			params.rightMargin = buttonParams.rightMargin + AppUtils.dpToPx(context, 2.0f);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.corner);
			addView(imageView, params);
		}
		
	}
	
	
	/**
	 * Unlike the Bitmap overload, this does not replace the bitmap field, so a bitmap set earlier
	 * is still recycled on detach.
	 */
	public void setResources(int bitmapResId, String text, float textSize, int color, String contactUri) {
		floatButton.setImageResource(bitmapResId);
		textView.setText(text);
		textView.setTextSize(textSize);
		textView.setTextColor(color);
		
		if (!TextUtils.isEmpty(contactUri)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    // set the alignment parameters for the corner badge
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			params.topMargin = buttonParams.topMargin + AppUtils.dpToPx(context, 2.0f);
			params.rightMargin = buttonParams.rightMargin + AppUtils.dpToPx(context, 2.0f);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.corner);
			addView(imageView, params);
		}
	}
	
	
	

	/**
	 * Sets no badge and takes the label from a string resource id.
	 */
	public void setResources(int bitmapResId, int textId, float textSize, int color) {
		floatButton.setImageResource(bitmapResId);
		textView.setText(textId);
		textView.setTextSize(textSize);
		textView.setTextColor(color);
	}
	

	
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("avatar_photo", "onDetachedFromWindow");
        // After recycling, the bitmap cannot be drawn, so it must not be shared with views still
        // on screen. The isRecycled check stops a second recycle on a later detach.
        if (bitmap != null) {
	        if(!bitmap.isRecycled()) {
	        	bitmap.recycle();
	        }
        }
    }
	
	@Override
	public void setVisibility(int visibility) {
		// Hiding the view stops any running animation, so it does not keep drawing while hidden.
		if (visibility != View.VISIBLE) {
			clearAnimation();
		}
		super.setVisibility(visibility);
	}
	
	
}
