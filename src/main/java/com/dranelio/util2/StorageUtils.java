package com.dranelio.util2;

import android.os.Build;
import android.os.Environment;

public final class StorageUtils {

	/**
	 * Returns whether external storage is removable (like an SD card) or not
	 * (internal storage).
	 */
	public static boolean isStorageRemovable() {
		// Before API 9 the check is unavailable, and storage is treated as removable.
		if (Build.VERSION.SDK_INT >= 9) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	};
}
