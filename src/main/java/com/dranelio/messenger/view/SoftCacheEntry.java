/*
 * Pairs a soft reference, which the garbage collector may clear under memory pressure, with an int
 * sample size.
 */
package com.dranelio.messenger.view;

import java.lang.ref.SoftReference;

class SoftCacheEntry
{
    SoftReference cachedRef;
    int sampleSize;
}
