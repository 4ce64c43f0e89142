/*
 * Volley image memory cache built on LruCache, keyed by URL. Each entry is sized by its bitmap's
 * byte count, so the maxSize given to the constructor is a byte budget, not an entry count.
 */
package com.ralsazo.process;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存，按位图字节数计算大小
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return this.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        this.put(url, bitmap);
    }

    protected int bitmapSize(String key, Bitmap value) {
        // Bytes per row times rows. For example, a 100x100 ARGB_8888 bitmap has 400-byte rows, so
        // it counts as 40,000.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }
}
