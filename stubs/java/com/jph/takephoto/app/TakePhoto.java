// Stand-in for TakePhoto's TakePhoto (com.jph.takephoto.app): picks an image from the camera or the
// gallery and answers the TakeResultListener. Camera and gallery are a device: see TakePhotoActivity.
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {
    /** Takes a picture with the camera into outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
