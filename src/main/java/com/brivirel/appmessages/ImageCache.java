/*
 * A process-wide singleton that keeps downloaded bitmaps in an LruCache capped at 8 MiB of pixel
 * bytes; once the total passes that cap, the least recently used pictures are dropped.
 */
package com.brivirel.appmessages;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The pictures of image messages, by url, downloaded before a message is shown.
 */
public final class ImageCache {

    private static final ImageCache instance = new ImageCache();

    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageCache getInstance() {
        return instance;
    }

    public Bitmap get(String url) {
        // A null url returns null without touching the cache, because LruCache rejects null keys.
        return url == null ? null : bitmaps.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        bitmaps.put(url, bitmap);
    }
}
