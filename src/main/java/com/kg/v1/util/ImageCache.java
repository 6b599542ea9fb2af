package com.kg.v1.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Pictures held in memory by their address, for a screen that must show them at once (the
 * update intro, whose pictures PreloadManager loaded during the splash).
 */
public class ImageCache {

    private static ImageCache instance;

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public synchronized void put(String url, Bitmap bitmap) {
        bitmaps.put(url, bitmap);
    }

    /** The picture of {@code url}, or null when it is not held. */
    public synchronized Bitmap getBitmap(String url) {
        return bitmaps.get(url);
    }

    public synchronized void clear() {
        bitmaps.clear();
    }

    /** Lets go of the cache itself; the next getInstance starts an empty one. */
    public void release() {
        synchronized (ImageCache.class) {
            instance = null;
        }
    }
}
