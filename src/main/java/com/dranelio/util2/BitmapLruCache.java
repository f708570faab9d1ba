/*
 * An LRU cache of bitmaps keyed by string whose capacity is counted in kilobytes, because sizeOf
 * weighs each entry by its byte size divided by 1024.
 */
package com.dranelio.util2;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final BitmapMemoryCache memoryCache;


    BitmapLruCache(BitmapMemoryCache cache, int size)
    {
        super(size);
        memoryCache = cache;
    }

    // Entry size in kilobytes, never less than 1
    protected int entrySizeKb(String s, Bitmap bitmap)
    {
        int i = BitmapMemoryCache.getBitmapSize(bitmap) / 1024;
        // Integer division gives 0 for a bitmap under 1024 bytes, e.g. 500 bytes, which is then
        // counted as 1.
        if (i == 0)
            i = 1;
        return i;
    }

    @Override
    protected  int sizeOf(String key,Bitmap bitmap){
        return entrySizeKb(key, bitmap);
    }

}
