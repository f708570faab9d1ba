package com.dranelio.activity.weline.zxing;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The barcode formats a SCAN intent asks for: "SCAN_FORMATS" (names separated by commas) or
 * "SCAN_MODE" (a family of formats). Null when it asks for none, which leaves the scanner's own.
 */
public final class ScanIntentParser {
	private static final Map<String, Collection<BarcodeFormat>> MODES = new HashMap<String, Collection<BarcodeFormat>>();

	static {
		Collection<BarcodeFormat> product = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
		Collection<BarcodeFormat> oneD = EnumSet.copyOf(product);
		oneD.addAll(EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
				BarcodeFormat.ITF, BarcodeFormat.CODABAR));
		MODES.put("PRODUCT_MODE", product);
		MODES.put("ONE_D_MODE", oneD);
		MODES.put("QR_CODE_MODE", EnumSet.of(BarcodeFormat.QR_CODE));
		MODES.put("DATA_MATRIX_MODE", EnumSet.of(BarcodeFormat.DATA_MATRIX));
		MODES.put("AZTEC_MODE", EnumSet.of(BarcodeFormat.AZTEC));
		MODES.put("PDF417_MODE", EnumSet.of(BarcodeFormat.PDF_417));
	}

	private ScanIntentParser() {
	}

	public static Collection<BarcodeFormat> parseFormats(Intent intent) {
		String formats = intent.getStringExtra("SCAN_FORMATS");
		if (formats != null) {
			Collection<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
			for (String name : formats.split(",")) {
				try {
					result.add(BarcodeFormat.valueOf(name.trim()));
				} catch (IllegalArgumentException iae) {
					// not a format name: skipped
				}
			}
			if (!result.isEmpty()) {
				return result;
			}
		}
		String mode = intent.getStringExtra("SCAN_MODE");
		return mode == null ? null : MODES.get(mode);
	}
}
