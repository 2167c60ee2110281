package com.rensaza.phone.model;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Pictures loaded for the screens (contact photos, the user's head picture), kept while the home
 * screen lives so a list does not load them again.
 */
public class ModelCache {
    /**
     * Sized in bytes, 4 MB in all. A 200x200 ARGB_8888 picture is 160,000 bytes, so about 26 such
     * pictures fit.
     */
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap getBitmap(String key) {
        // LruCache takes no null keys, so null is checked here.
        return key == null ? null : bitmaps.get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        // A null picture is not cached, so a failed load is tried again.
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    public static void removeBitmap(String key) {
        if (key != null) {
            bitmaps.remove(key);
        }
    }

    public static void clear() {
        bitmaps.evictAll();
    }
}
