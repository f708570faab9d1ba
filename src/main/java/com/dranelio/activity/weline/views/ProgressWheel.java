package com.dranelio.activity.weline.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinning wheel shown while something loads.
 */
public class ProgressWheel extends ProgressBar {

	public ProgressWheel(Context context) {
		super(context);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
