package com.melmetro.android.game.yopuzzleLemurs.f;

import android.graphics.Bitmap;

public class BitmapCache
{
    private android.support.v4.c.c cache;

    public BitmapCache()
    {
        int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
        int cacheSize = maxMemory/5;
        this.cache = new SizedBitmapCache(this, cacheSize);
    }

    public void clear()
    {
        cache.a();
    }

    public void put(String key, Bitmap value)
    {
        Bitmap oldValue = get(key);
        if (oldValue == null)
            cache.a(key, value);
    }

    public Bitmap get(String key)
    {
        return (Bitmap)cache.a(key);
    }
}
