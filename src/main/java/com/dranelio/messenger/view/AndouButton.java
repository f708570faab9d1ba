/*
 * Button that tints its background when disabled and clears the tint when enabled.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class AndouButton extends Button {
	private static int disabledColor =  Color.argb(0xA8, 0, 0, 0);

	public AndouButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// mutate gives this button its own drawable state, so the color filter does not change
		// other views that share the same background resource.
		Drawable drawable = getBackground().mutate();
		if (drawable != null && enabled) {
			drawable.clearColorFilter();
			return;
		}
		// DST_OUT keeps the destination alpha times one minus the source alpha. With source alpha
		// 0xA8 (about 0.66), roughly a third of the background's opacity remains, so the button
		// looks faded.
		drawable.setColorFilter(disabledColor, PorterDuff.Mode.DST_OUT);
	}

}
