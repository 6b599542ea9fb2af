package com.yixia.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Blurred copies of pictures, for backgrounds.
 */
public class FastBlurUtil {

    /**
     * Fetches the picture at url (call it off the main thread) and blurs it by shrinking it
     * scaleRatio times and drawing it back at full size with filtering; 0 or 1 leaves it sharp.
     * Null when the picture can't be had.
     */
    public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || scaleRatio <= 1) {
                return bitmap;
            }
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scaleRatio),
                    Math.max(1, bitmap.getHeight() / scaleRatio), true);
            return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        } catch (Exception e) {
            return null;
        }
    }
}
