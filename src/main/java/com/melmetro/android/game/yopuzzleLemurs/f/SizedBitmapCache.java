/*
 * LruCache subclass behind BitmapCache that counts each entry as kilobytes of pixel memory, so the
 * max size is a KB budget. It recycles every bitmap the cache drops.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import android.graphics.Bitmap;
import android.os.Build;

class SizedBitmapCache extends android.util.LruCache
{
    final BitmapCache owner;

    SizedBitmapCache(BitmapCache owner, int maxSize)
    {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(Object key, Object value)
    {
        return bitmapSizeKb((String)key, (Bitmap)value);
    }
    
    protected int bitmapSizeKb(String key, Bitmap bitmap)
    {
        int size;
        // Before API 12 getByteCount is not available, so the size is row bytes times height; e.g.
        // a 100x100 ARGB_8888 bitmap is 400*100 = 40000 bytes.
        if (Build.VERSION.SDK_INT < 12)
            size = (bitmap.getRowBytes()*bitmap.getHeight());
        else
            size = bitmap.getByteCount();
        // Integer division: 40000 bytes counts as 39 KB, and a bitmap under 1 KB counts as 0.
        return size/1024;
    }
     
    protected void recycleEvicted(boolean isEvict, String key, Bitmap oldValue, Bitmap newValue)
    {
        oldValue.recycle();
    }

    /**
     * LruCache calls this on eviction, removal and replacement alike, so the old bitmap is
     * recycled in every case and must not be used after it leaves the cache.
     */
    @Override
    protected void entryRemoved(boolean isEvict, Object key, Object oldValue, Object newValue)
    {
        recycleEvicted(isEvict, (String)key, (Bitmap)oldValue, (Bitmap)newValue);
    }
}
