package unnamed;

import android.os.Environment;

import com.kg.v1.util.StorageUtils;
import com.yixia.baselibrary.utils.SystemUtils;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of the external storage and of a folder, in MB, as numbers or as text such as "12.5MB".
 */
public class StorageUtil {
    private static final long MB = 1024 * 1024;

    /** Free space of the external storage in MB (0 without one). */
    public static long getAvailableSizeMb() {
        return SystemUtils.checkIsHasSdcard() ? SystemUtils.freeSpaceOnSd() / MB : 0;
    }

    public static String getAvailableSizeText() {
        return text(getAvailableSizeMb() * MB);
    }

    /** The size of the external storage. */
    public static String getTotalSize() {
        return text(StorageUtils.getTotalSize(Environment.getExternalStorageDirectory().getPath()));
    }

    /** The bytes of the files in the folder path and in its folders. */
    public static String getDirSizeText(String path) {
        return text(size(new File(path)));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static String text(long bytes) {
        return String.format(Locale.US, "%.1fMB", bytes / (double) MB);
    }
}
