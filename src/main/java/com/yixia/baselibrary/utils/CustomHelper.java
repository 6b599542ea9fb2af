package com.yixia.baselibrary.utils;

import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;

import java.io.File;

/**
 * Starts a TakePhoto pick for an avatar: from the camera (from = 1) into a new file, else from the
 * gallery. The size, compression and crop settings it is given are ones the TakePhoto in use
 * (stubs/java) has no setting for; they are taken and not applied.
 */
public class CustomHelper {

    public void avatorSelect(int from, TakePhoto takePhoto, int compressMaxSize, int compressWidth, int compressHeight,
                             boolean showCompressProgress, boolean keepRawFile, boolean ownCompressTool,
                             boolean pickMultiple, boolean ownGallery, int pickLimit, boolean crop,
                             boolean cropByAspect, boolean ownCropTool, int cropWidth, int cropHeight,
                             boolean correctRotation, boolean keepExif) {
        if (from == 1) {
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
