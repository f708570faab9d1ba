package com.dranelio.activity.weline.zxing;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decode hints from the extras of a SCAN intent: an extra named after a DecodeHintType sets that
 * hint; a hint that takes no value is set by the extra's presence, the others take the extra's value
 * when it has the hint's type. Null when the intent sets none.
 */
public final class ScanHintsParser {
	private ScanHintsParser() {
	}

	public static Map<DecodeHintType, Object> parseHints(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		for (DecodeHintType hintType : DecodeHintType.values()) {
			if (hintType == DecodeHintType.CHARACTER_SET || hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK
					|| hintType == DecodeHintType.POSSIBLE_FORMATS || !extras.containsKey(hintType.name())) {
				// these three are set from their own extras or by the scanner itself
				continue;
			}
			Object value = extras.get(hintType.name());
			if (hintType.getValueType().equals(Void.class)) {
				hints.put(hintType, Boolean.TRUE);
			} else if (hintType.getValueType().isInstance(value)) {
				hints.put(hintType, value);
			}
		}
		return hints.isEmpty() ? null : hints;
	}
}
