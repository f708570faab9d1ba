/*
 * Formats a millisecond timestamp as local-time "yyyy-MM-dd HH:mm:ss" text, using a new
 * SimpleDateFormat on each call.
 */
package com.dranelio.activity.weline.network;

import java.text.SimpleDateFormat;

public class DateFormatter {
    public static String formatDateTime(long currentTimeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(currentTimeMillis));
    }
}
