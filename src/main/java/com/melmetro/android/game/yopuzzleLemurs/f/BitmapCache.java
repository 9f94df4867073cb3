/*
 * Wraps an LRU cache of bitmaps keyed by string. The cache is sized from the VM heap limit and
 * measured in kilobytes by SizedBitmapCache, which recycles whatever it drops. put leaves an
 * existing entry in place rather than replacing it.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import android.graphics.Bitmap;

public class BitmapCache
{
    private android.util.LruCache cache;

    public BitmapCache()
    {
        int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
        // maxMemory is in KB, so a 256 MB heap gives 262144 KB and a cache budget of 52428 KB, one
        // fifth of it.
        int cacheSize = maxMemory/5;
        this.cache = new SizedBitmapCache(this, cacheSize);
    }

    public void clear()
    {
        cache.evictAll();
    }

    public void put(String key, Bitmap value)
    {
        Bitmap oldValue = get(key);
        if (oldValue == null)
            cache.put(key, value);
    }

    public Bitmap get(String key)
    {
        return (Bitmap)cache.get(key);
    }
}
