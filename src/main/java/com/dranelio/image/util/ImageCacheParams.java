package com.dranelio.image.util;

import android.content.Context;

import com.dranelio.util2.CacheConfig;

/**
 * Settings of an ImageCache: the memory cache's share of the heap and whether it is on. The
 * cache keeps bitmaps in memory only.
 */
public class ImageCacheParams extends CacheConfig {

    public boolean diskCacheEnabled;

    public ImageCacheParams(Context context, String uniqueName, boolean diskCacheEnabled) {
        super(context);
        this.diskCacheEnabled = diskCacheEnabled;
    }

    public void setMemCacheRatio(float ratio) {
        setMemCacheSizePercent(ratio);
    }
}
