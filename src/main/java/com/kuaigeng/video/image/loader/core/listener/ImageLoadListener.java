/*
 * Turns the library's completion callback into the one method a subclass must write,
 * onLoadComplete, passing on the same uri, view and bitmap; failure and cancel keep
 * SimpleImageLoadingListener's empty defaults.
 */
package com.kuaigeng.video.image.loader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Told when ImageLoader.loadImage has the picture.
 */
public abstract class ImageLoadListener extends SimpleImageLoadingListener {

    public abstract void onLoadComplete(String imageUri, View view, Bitmap loadedImage);

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadComplete(imageUri, view, loadedImage);
    }
}
