package com.dranelio.views.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch; its checked state and OnCheckedChangeListener are the CompoundButton ones.
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
