// Stand-in for TakePhoto's TakePhotoActivity (com.jph.takephoto.app). Camera and gallery are a device
// and are not rebuilt: every pick answers as the library does when the user backs out, with
// takeCancel() on the main thread, so the subclass's own cancel path runs.
package com.jph.takephoto.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto() {
                @Override
                public void onPickFromCapture(Uri outPutUri) {
                    cancelLater();
                }

                @Override
                public void onPickFromGallery() {
                    cancelLater();
                }
            };
        }
        return takePhoto;
    }

    private void cancelLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                takeCancel();
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
