package com.kg.v1.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads and writes the avatar picture files.
 */
public class BitmapLoader {

    /** The picture of the file at path, or null when it can't be read. */
    public static Bitmap decodeBitmap(Context context, String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Writes the bitmap as JPEG; false when that fails. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
