/*
 * Reports the free bytes at the saved path using StatFs; any failure to stat the path counts as
 * zero.
 */
package com.dranelio.util2;

import android.content.Context;
import android.os.StatFs;

public class StorageUtils2 {

    public static long getAvailableSpace(Context context) {
        StatFs stat = null;
        try {
            stat = new StatFs(AppPrefs.getSavePosition(context));
        } catch (Exception e) {
        }
        if (stat == null) {
            return 0;
        } else {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are longs, so 4096-byte blocks times 1,000,000 blocks gives
            // 4,096,000,000 without int overflow.
            return availableBlocks * blockSize;
        }
    }

    public static boolean hasEnoughSpace(Context context, long loadedSize) {
        // The check is strict, so a size equal to the free space fails.
        return getAvailableSpace(context) > loadedSize;
    }

}
