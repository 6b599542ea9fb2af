package com.yixia.baselibrary.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** A new path for a photo in the app's cache folder. */
    public static String getImageName() {
        return new File(UIUtils.getContext().getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** Deletes the file; true when it is gone. */
    public static boolean del(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
