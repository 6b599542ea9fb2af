/*
 * Lets the user pick a new photo from the camera or the gallery, or cancel, on top of
 * TakePhotoActivity, and returns the outcome to the caller. A successful pick finishes with
 * RESULT_OK and the images in the "images" extra; cancel, failure, the cancel button or a touch no
 * view consumes finish without a result. Every exit goes through finish, which adds a
 * top-to-bottom close animation.
 */
package com.yixia.miaokan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.yixia.baselibrary.utils.CustomHelper;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhotoSelectActivity extends TakePhotoActivity {


    private CustomHelper customHelper;

    @ViewInject(R.id.btnPhoto)
    Button btnPhoto;
    @ViewInject(R.id.btnGallery)
    Button btnGallery;
    @ViewInject(R.id.btnCancel)
    Button cancelBtn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_photo_select);
        // Binds the three buttons and the @Event handler below; it has to run after setContentView
        // so the IDs can be found.
        x.view().inject(this);
        customHelper = new CustomHelper();
    }
    @Event({R.id.btnPhoto, R.id.btnGallery, R.id.btnCancel})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPhoto:
                // The camera and gallery branches pass the same settings and differ only in the
                // first argument, 1 here and 0 below; the size arguments are 160 dp turned into
                // pixels.
                customHelper.avatorSelect(1, getTakePhoto(), 100 * 1024, UIUtils.dip2px(160),
                        UIUtils.dip2px(160), false, false, true, false, true, 1, true, false, true,
                        UIUtils.dip2px(160), UIUtils.dip2px(160),true,false);
                break;
            case R.id.btnGallery:
                customHelper.avatorSelect(0, getTakePhoto(), 100 * 1024, UIUtils.dip2px(160),
                        UIUtils.dip2px(160), false, false, true, false, true, 1, true, false, true,
                        UIUtils.dip2px(160),UIUtils.dip2px(160),true,false);
                break;
            case R.id.btnCancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Any touch-down that no child view consumes closes the screen right away; other actions
        // go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            result = true;
        } else
            result = super.onTouchEvent(event);

        return result;
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void finish() {
        // The animation is applied after super.finish so it takes effect on every exit path.
        super.finish();
        UIUtils.backTop2BottomActivityAnimation(this);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }
    private void showImg(ArrayList<TImage> images) {
        // The chosen images go back under the "images" key with RESULT_OK, and the screen closes.
        Intent intent = new Intent();
        intent.putExtra("images",images);
        setResult(RESULT_OK,intent);
        finish();
    }
}
