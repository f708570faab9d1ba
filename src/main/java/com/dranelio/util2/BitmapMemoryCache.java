/*
 * Wraps an LRU cache of bitmaps keyed by string, built in the constructor from a CacheConfig.
 * getBitmap and putBitmap go through it, and clear empties it.
 */
package com.dranelio.util2;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.dranelio.image.util.AndroidVersion;

/**
 * Keeps bitmaps in an LRU cache when config.memoryCacheEnabled is set; when it is off, memoryCache
 * stays null, puts are ignored and every lookup misses.
 */
public class BitmapMemoryCache {
    private android.support.v4.util.LruCache memoryCache;

    private CacheConfig config;
    private static final String TAG = "BitmapCache";

    public BitmapMemoryCache(CacheConfig cacheConfig) {
        initCache(cacheConfig);
    }

    private void initCache(CacheConfig cacheConfig) {
        config = cacheConfig;
        if(config.memoryCacheEnabled) {
            Logger.info(TAG, "Memory cache created (size = " + config.memCacheSize + ")");
            // Capacity comes from config.memCacheSize; BitmapLruCache also receives this wrapper.
            memoryCache = new BitmapLruCache(this, config.memCacheSize);
        }
    }

    public Bitmap getBitmap(String key) {
        if (memoryCache != null ) {
            Bitmap bitmap = (Bitmap) memoryCache.get(key);
            if (bitmap != null ) {
                Logger.info(TAG, "Memory cache hit");
                return bitmap;
            }
        }
        return null;
    }

    public void putBitmap(String key, Bitmap value) {
        if (key != null && value != null && memoryCache != null ) {
            // Only absent keys are stored, so a later put never replaces an existing bitmap for
            // the same key.
            if ( memoryCache != null && memoryCache.get(key) == null ) {
                memoryCache.put(key, value);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(Bitmap bitmap) {
        // Uses getByteCount where available; otherwise row bytes times height, so a 100×50
        // ARGB_8888 bitmap gives 400 × 50 = 20000 bytes.
        if ( AndroidVersion.hasHoneycombMR1() ) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Clear MemoryCache
     */
    public void clear() {
        if(memoryCache != null){
            memoryCache.evictAll();
            Logger.info(TAG, "Memory cache cleared");
        }
    }

}
