/*
 * Reports the total and free bytes of the filesystem holding a path, using StatFs block size times
 * block count or available blocks. Both methods return 0 when the path does not exist. If StatFs
 * throws, the exception is swallowed and the result is 0. The class also holds shared constants
 * and counters.
 */
package com.kg.v1.util;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils{

    public static final String fingerprintDir = ".fingerprintpoly" + File.separator;
    public static final String[] fileSystemTypes = {"vfat", "extfat", "ext4",  "fuse", "sdcardfs", "texfat" };
    public static int pendingCount = 0;
    public static int failedCount = 0;


    public static long getTotalSize(String path) {
        boolean isExist = new File(path).exists();
        if (isExist) {
            long __blockSize = 0;
            long __blockCount = 0;

            try {
                StatFs statFs = new StatFs(path);
                __blockSize = statFs.getBlockSize();
                __blockCount = statFs.getBlockCount();
            } catch (Exception e) {
            }

            // The product is computed in long, so large volumes do not overflow; for example,
            // 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
            long total_totalSize = __blockSize * __blockCount;
            return total_totalSize;
        } else {
            return 0;
        }
    }


    public static long getAvailableSize(String path) {
        long availableSize = 0;
        // Unlike getTotalSize, a null or empty path returns 0 without reaching File.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            try {
                StatFs statFs = new StatFs(path);
                long __blockSize = statFs.getBlockSize();
                long __availableSize = statFs.getAvailableBlocks();
                availableSize = __availableSize * __blockSize;
            } catch (Exception e) {
            }
        }
        return availableSize;
    }

}
