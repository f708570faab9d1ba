/*
 * Holds memory-cache settings: a size in kilobytes, 5120 by default, and an enabled flag; the size
 * can be reset as a fraction of the heap limit.
 */
package com.dranelio.util2;

import android.content.Context;

public class CacheConfig
{

    public int memCacheSize;
    public boolean memoryCacheEnabled;

    public CacheConfig(Context context)
    {
        memCacheSize = 5120;
        memoryCacheEnabled = true;
    }

    public void setMemCacheSizePercent(float f)
    {
        if (f < 0.01F || f > 0.8F)
        {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
        } else
        {
            // Bytes become kilobytes, e.g. a 256 MB max heap at 0.1 gives 26843545.6 / 1024,
            // rounded to 26214.
            memCacheSize = Math.round((f * (float)Runtime.getRuntime().maxMemory()) / 1024F);
            return;
        }
    }
}
