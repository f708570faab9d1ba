// Stand-in for the native-ad SDK's timing helper: the click timeout in ms.
package com.dorlelor.adsdk.net;

import android.content.Context;

public class TimeUtils {

    /** The configured timeout when one is set (above 0), else the fallback. */
    public static long computeDelay(Context context, long configuredMs, long fallbackMs) {
        return configuredMs > 0 ? configuredMs : fallbackMs;
    }
}
