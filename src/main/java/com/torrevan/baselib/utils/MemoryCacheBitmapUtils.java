/*
 * Keeps a process-wide in-memory bitmap cache keyed by URL. Its capacity is one eighth of the VM's
 * maximum heap, and each entry is weighed by its bitmap's byte count, so the least recently used
 * bitmaps are evicted first once the budget is exceeded.
 */
package com.torrevan.baselib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

public class MemoryCacheBitmapUtils {
    private static MemoryCacheBitmapUtils instance = null;
    /**
     * The cache is static, so every instance shares it. Each constructor call replaces it with a
     * new empty cache.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static synchronized MemoryCacheBitmapUtils getInstance(){
        if(instance == null){
            synchronized (MemoryCacheBitmapUtils.class){
                if(instance == null){
                    instance = new MemoryCacheBitmapUtils();
                }
            }
        }
        return instance;
    }

    public MemoryCacheBitmapUtils(){
        // maxMemory is in bytes. For example, a 256 MB heap gives a 32 MB budget, in the same unit
        // that sizeOf reports.
        long maxMemory = Runtime.getRuntime().maxMemory() / 8;
        mMemoryCache = new LruCache<String, Bitmap>((int) maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Returning bytes rather than the default count of 1 makes the capacity a byte
                // limit instead of an entry count.
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMemory(String url){
        // Returns null on a miss. A hit also marks the entry as most recently used.
        return mMemoryCache.get(url);
    }

    public void setBitmapToMemory(String url, Bitmap bitmap){
        // Empty URLs and null bitmaps are skipped because LruCache rejects null keys and values.
        if(!TextUtils.isEmpty(url) && bitmap != null){
            mMemoryCache.put(url, bitmap);
        }
    }
}
