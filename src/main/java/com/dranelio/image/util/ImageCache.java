package com.dranelio.image.util;

import android.content.Context;

import com.dranelio.util2.BitmapMemoryCache;

import java.io.File;
import java.io.IOException;

/**
 * The image workers' bitmap cache, keyed by String.valueOf(data): an LRU cache in memory.
 */
public class ImageCache extends BitmapMemoryCache {

    public ImageCache(ImageCacheParams params) {
        super(params);
    }

    /**
     * Nothing is buffered for writing: the bitmaps live in memory only.
     */
    public void flush() {
    }

    /**
     * Drops every cached bitmap; the screen that owns the cache is going away.
     */
    public void close() {
        clear();
    }

    /**
     * A new empty file in the app's external cache directory, or in its internal one when there
     * is no external storage.
     */
    public static File createCacheFile(Context context) throws IOException {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return File.createTempFile("cache", ".tmp", dir);
    }
}
