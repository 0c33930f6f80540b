/*
 * Keeps decoded drawable bitmaps in one process-wide LRU cache keyed by resource id and sized in
 * bytes. getInstance builds the shared cache on its first call and records the Application whose
 * resources getBitmap decodes from on a miss. The other methods read, insert or evict entries
 * directly. All state is static, so every handle sees the same cache.
 */
package com.bratetix.commonapp.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.util.LruCache;

import com.bratetix.commonapp.application.App;

import lib.util.BitmapUtil;

/**
 * Bitmap缓存
 */
public class BitmapCache {
    private static BitmapCache instance;
    private static LruCache<Integer, Bitmap> bitmapCache;
    private static Application application;

    public static BitmapCache getInstance(Application application) {
        // Runs on every call, even after the cache exists, so the most recently passed Application
        // is the one used for decoding.
        BitmapCache.application = application;
        if (instance == null) {
            instance = new BitmapCache();
            int maxMemorySize = (int) Runtime.getRuntime().maxMemory();
            // The budget is one fifth of the heap limit, e.g. 256 MB max gives about 51 MB; the
            // LruCache overrides sizeOf, so it counts bytes, not entries.
            bitmapCache = new LruCache<Integer, Bitmap>(maxMemorySize / 5) {
                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    // Row bytes times rows is the size of the pixel buffer, e.g. a 100x100
                    // ARGB_8888 bitmap counts 400 x 100 = 40000 bytes.
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }
        return instance;
    }

    public static BitmapCache getInstance() {
        return getInstance(App.initStack());
    }

    public Bitmap getBitmap(@DrawableRes int id) {
        Bitmap value = bitmapCache.get(id);
        // A recycled bitmap can no longer be drawn, so it is treated as a miss: it is decoded
        // again and the stale entry is replaced.
        if (value == null || value.isRecycled()) {
            value = BitmapUtil.decodeResource(application.getResources(), id);
            bitmapCache.put(id, value);
        }
        return value;
    }


    public Bitmap getCachedBitmap(@DrawableRes int id) {
        // Never decodes: returns null on a miss, and it does not check whether the cached bitmap
        // has been recycled.
        Bitmap value = bitmapCache.get(id);
        return value;
    }


    public void putBitmap(@DrawableRes int id, Bitmap bitmap) {
        bitmapCache.put(id, bitmap);
    }

    public void removeBitmap(@DrawableRes int id) {
        Bitmap value = bitmapCache.get(id);
        if (value != null) {
            if (!value.isRecycled()) {
                // Recycled before removal, so any view still holding this bitmap must not draw it
                // afterwards.
                value.recycle();
            }
            bitmapCache.remove(id);
        }
    }
}
