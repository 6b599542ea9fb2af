package com.kg.v1.util;

import android.graphics.Bitmap;
import android.view.View;

import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Loads a set of pictures ahead of the screen that shows them, at the size it shows them
 * (setWidth/setHeight), into ImageCache. The listener hears once: onLoaded when every picture is
 * in, onLoadFailed at the first that could not be loaded. prepare() starts a new round; cancel()
 * silences the round under way.
 */
public class PreloadManager {

    public interface PreloadListener {
        void onLoaded();

        void onLoadFailed();
    }

    private static PreloadManager instance;

    private int width;
    private int height;
    /** Counts rounds; answers of an older round than the current one are dropped. */
    private int round;

    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    public PreloadManager setWidth(int width) {
        this.width = width;
        return this;
    }

    public PreloadManager setHeight(int height) {
        this.height = height;
        return this;
    }

    public PreloadManager prepare() {
        round++;
        return this;
    }

    public void cancel() {
        round++;
    }

    public void load(final List<String> urls, final PreloadListener listener) {
        final int thisRound = round;
        final int[] loaded = {0};
        for (final String url : urls) {
            ImageLoader.getInstance().loadImage(url, new ImageSize(width, height), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (thisRound == round) {
                        ImageCache.getInstance().put(url, bitmap);
                        if (++loaded[0] == urls.size()) {
                            listener.onLoaded();
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (thisRound == round) {
                        round++;
                        listener.onLoadFailed();
                    }
                }
            });
        }
    }
}
