package com.dranelio.activity.weline.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Credits text that rolls up through the view: at position 0 the text sits just below the view,
 * at 1 it has left through the top.
 */
public class CreditsRollView extends TextView {

	private float scrollPosition;

	public CreditsRollView(Context context) {
		this(context, null);
	}

	public CreditsRollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param position 0..1, the share of the roll already passed */
	public void setScrollPosition(float position) {
		scrollPosition = position;
		roll();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		roll();
	}

	private void roll() {
		int textHeight = getLayout() == null ? 0 : getLayout().getHeight();
		setScrollY((int) (scrollPosition * (getHeight() + textHeight)) - getHeight());
	}
}
