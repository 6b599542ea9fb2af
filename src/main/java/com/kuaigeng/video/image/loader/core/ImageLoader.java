package com.kuaigeng.video.image.loader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * The app's image loader: Universal Image Loader (download, memory and disk cache, decoding,
 * display in ImageViews, pause while a list flings), under the app's own name and with the calls
 * the app makes. It is set up once with init(ImageLoaderConfiguration) at start.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return isInited();
    }

    /** Throws IllegalStateException while the loader has not been set up. */
    public void checkReady() {
        if (!isInited()) {
            throw new IllegalStateException("ImageLoader is not initialized");
        }
    }

    public void display(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options);
    }

    /** The picture of uri from the memory cache, else decoded from the disk cache; null when neither holds it. */
    public Bitmap getCachedBitmap(String uri) {
        List<Bitmap> inMemory = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, getMemoryCache());
        if (!inMemory.isEmpty()) {
            return inMemory.get(0);
        }
        File file = DiskCacheUtils.findInCache(uri, getDiskCache());
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }
}
