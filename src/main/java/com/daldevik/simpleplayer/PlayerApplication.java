package com.daldevik.simpleplayer;

import com.kg.v1.common.AppContextHolder;
import com.kg.v1.common.ImageOptions;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The player's start-up work that lives outside any Application class (the app's Application is
 * MiaoKanApplication): setting up the image loader on the app context.
 */
public class PlayerApplication {

    /** Sets up the image loader, every picture with ImageOptions' default options. */
    public static void intImageLoader() {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(AppContextHolder.getContext())
                .defaultDisplayImageOptions(ImageOptions.getDefaultOptions())
                .build());
    }
}
