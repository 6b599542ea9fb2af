package com.kg.v1.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lanveto.player.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the picture of the intent's data (a file) to the asked aspect (aspect_x:aspect_y), from
 * its middle, and scales it down to at most max_x by max_y. "Save" writes the crop to the file of
 * MediaStore.EXTRA_OUTPUT (PNG when as_png, else JPEG) and answers RESULT_OK; "cancel" answers
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_crop_image_activity);
        Uri source = getIntent().getData();
        Bitmap picture = source == null ? null : BitmapLoader.decodeBitmap(this, source.getPath());
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropped = crop(picture, getIntent().getIntExtra("aspect_x", 1), getIntent().getIntExtra("aspect_y", 1),
                getIntent().getIntExtra("max_x", 0), getIntent().getIntExtra("max_y", 0));
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
        findViewById(R.id.crop_save).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    /** The largest middle part of the picture with the aspect ax:ay, no larger than maxX by maxY (0: any). */
    static Bitmap crop(Bitmap picture, int ax, int ay, int maxX, int maxY) {
        int width = picture.getWidth();
        int height = width * ay / ax;
        if (height > picture.getHeight()) {
            height = picture.getHeight();
            width = height * ax / ay;
        }
        Bitmap middle = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);
        float scale = 1f;
        if (maxX > 0 && width > maxX) {
            scale = (float) maxX / width;
        }
        if (maxY > 0 && height * scale > maxY) {
            scale = (float) maxY / height;
        }
        return scale == 1f ? middle : Bitmap.createScaledBitmap(middle, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_save) {
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap.CompressFormat format = getIntent().getBooleanExtra("as_png", false)
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            boolean saved = false;
            if (output != null) {
                try (OutputStream out = new FileOutputStream(output.getPath())) {
                    saved = cropped.compress(format, 90, out);
                } catch (IOException e) {
                    saved = false;
                }
            }
            setResult(saved ? RESULT_OK : RESULT_CANCELED);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
