/*
 * Filters nickname input as it is typed, keeping only letters, digits and CJK ideographs and
 * capping any text that contains Chinese at six characters. beforeTextChanged records the old
 * length so afterTextChanged can tell whether the text grew.
 */
package com.dranelio.setname;

import android.text.Editable;
import android.text.TextWatcher;

class NameInputWatcher implements TextWatcher {
	final NameSetActivity activity;
	NameInputWatcher(NameSetActivity activity) {
		this.activity = activity;
		previousLength = 0;
	}

	int previousLength;

	@Override
	public void afterTextChanged(Editable text) {
		if (text.length() > previousLength //future delete should only apply if increase
				&& (!TextValidator.isAlnumOrChinese(text)
						|| text.length() != text.toString().trim().length())) {
			int count = text.length();
			// Trims from the end one character at a time until the rest passes, so "ab!" loses one
			// character and becomes "ab". Each delete re-enters this watcher, and because the text
			// is then shorter, the nested call skips this block.
			for (int i = 0; i < count; ++i) {
				int lastNdx = text.length();
				text.delete(lastNdx - 1, lastNdx);
				
				if (TextValidator.isAlnumOrChinese(text)) {
					break;
				}
			}
		}
		if (TextValidator.containsChinese(text) && text.length() > 6) {
			text.delete(6, text.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousLength = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
