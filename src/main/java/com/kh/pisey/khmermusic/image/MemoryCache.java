package com.kh.pisey.khmermusic.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ImageLoader's in-memory bitmaps by URL. Holds at most a quarter of the heap; when full, the
 * least recently used bitmaps are dropped first.
 */
public class MemoryCache {

    private final Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private final long limit = Runtime.getRuntime().maxMemory() / 4;
    private long size = 0;

    /**
     * Returns null when the URL is not cached.
     */
    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        synchronized (cache) {
            Bitmap old = cache.put(url, bitmap);
            if (old != null) {
                size -= sizeOf(old);
            }
            size += sizeOf(bitmap);
            Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
            while (size > limit && it.hasNext()) {
                size -= sizeOf(it.next().getValue());
                it.remove();
            }
        }
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
            size = 0;
        }
    }

    private long sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
}
