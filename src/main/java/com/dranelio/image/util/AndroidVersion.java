package com.dranelio.image.util;

import android.os.Build;
import android.os.Environment;

/**
 * Checks of the platform's version and storage.
 */
public class AndroidVersion {

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * True when the platform tells removable storage apart (Gingerbread on) and the primary
     * external storage is a removable card, so it can be called an SD card.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Environment.isExternalStorageRemovable();
    }
}
