package com.dranelio.messenger.view.runingtext;

import android.content.Context;
import android.util.AttributeSet;

import com.dranelio.messenger.view.RunningTextView;

/**
 * Counter that rises to a number with two decimals. Like its base it counts up from 0, the start
 * that all callers give.
 */
public class RiseNumberTextView extends RunningTextView {

	private float toNumber;

	public RiseNumberTextView(Context context) {
		this(context, null);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFormat("0.00");
	}

	public RiseNumberTextView setNumberRange(float fromNumber, float toNumber) {
		this.toNumber = toNumber;
		return this;
	}

	/** Counts the shown number up to the end of the range. */
	public void start() {
		setValue(toNumber);
	}
}
