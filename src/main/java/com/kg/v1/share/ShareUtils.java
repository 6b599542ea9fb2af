package com.kg.v1.share;

import android.graphics.Bitmap;

import com.kuaigeng.video.image.loader.core.ImageLoader;

/**
 * Pictures for sharing and for the third-party avatar.
 */
public class ShareUtils {

    /** The picture at url, loaded on the calling thread (not the main thread); null when it can't be had. */
    public static Bitmap loadBitmap(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }
}
