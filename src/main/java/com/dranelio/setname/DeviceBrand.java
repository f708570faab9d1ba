package com.dranelio.setname;

import android.os.Build;
import android.text.TextUtils;

public class DeviceBrand {

	/**
	 * Manufacturer with spaces removed. Empty gives "Dranelio", and "bbk" or "bbg" in any case
	 * become "vivo".
	 */
	public static String getBrand() {
		String brand = Build.MANUFACTURER.replace(" ", "");
		if (TextUtils.isEmpty(brand)) {
			brand = "Dranelio";
		}

		if ("bbk".equalsIgnoreCase(brand) || "bbg".equalsIgnoreCase(brand)) {
			brand = "vivo";
		}

		return brand;
	}
}
