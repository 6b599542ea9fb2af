package com.kg.v1.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The app context (kept in AppContextHolder), the display options that the image loader
 * (com.kuaigeng.video.image.loader.core.ImageLoader) gets for covers, posters and avatars, and the
 * switches for the third-party logins.
 */
public class ImageOptions {

    private static DisplayImageOptions defaultOptions;

    public static void init(Context context) {
        AppContextHolder.init(context);
    }

    public static boolean isInitialized() {
        return AppContextHolder.get() != null;
    }

    public static Context getAppContext() {
        return AppContextHolder.get();
    }

    public static Context getContext() {
        return AppContextHolder.get();
    }

    public static Context getInstance() {
        return AppContextHolder.get();
    }

    /**
     * The simple (compact) home style: the pull-down tip and the search bar belong to the full
     * style, which this app shows.
     */
    public static boolean isSimpleMode() {
        return false;
    }

    public static boolean isQqLoginEnabled() {
        return true;
    }

    public static boolean isQQLoginEnabled() {
        return true;
    }

    public static boolean isWeixinLoginEnabled() {
        return true;
    }

    public static boolean isWechatLoginEnabled() {
        return true;
    }

    public static boolean isSinaLoginEnabled() {
        return true;
    }

    public static boolean isWeiboLoginEnabled() {
        return true;
    }

    /** Memory and disk cache, RGB_565 bitmaps; every kind of picture loads with these. */
    public static synchronized DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return defaultOptions;
    }

    public static DisplayImageOptions getDefault() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions coverOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions getCoverOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions getPosterOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions getAvatarOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions avatarOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions userAvatarOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions fallbackAvatarOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions userIconOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions getUserIconOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions userLogoOptions() {
        return getDefaultOptions();
    }
}
