/*
 * Keeps the label, radio button and sub-label of one option row, found once when
 * RadioOptionAdapter inflates the row.
 */
package com.dranelio.messenger;

import android.widget.RadioButton;
import android.widget.TextView;

public class RadioOptionViewHolder {
	final RadioOptionAdapter adapter;

	public RadioOptionViewHolder(RadioOptionAdapter adapter) {
		this.adapter = adapter;
	}

	TextView label;
	RadioButton radio;
	TextView subLabel;
}
