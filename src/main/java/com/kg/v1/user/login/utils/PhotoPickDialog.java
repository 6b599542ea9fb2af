/*
 * Builds a two-row dialog in code, with no layout file: a camera row and a gallery row, each a
 * padded text view. The dialog itself takes each row's click and turns it into a source number for
 * the listener.
 */
package com.kg.v1.user.login.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.util.DensityUtils2;
import com.lanveto.player.R;

/**
 * Asks where a new avatar comes from: the camera (1) or the gallery (2).
 */
public class PhotoPickDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives 1 for the camera row and 2 for the gallery row; the click itself does not dismiss
     * the dialog.
     */
    public interface PhotoPickListener {
        void onPhotoSourceSelected(int type);
    }

    private final PhotoPickListener listener;

    public PhotoPickDialog(Activity activity, PhotoPickListener listener) {
        super(activity);
        this.listener = listener;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(item(R.id.photo_pick_camera, R.string.user_photo_camera));
        content.addView(item(R.id.photo_pick_gallery, R.string.user_photo_gallery));
        setContentView(content);
    }

    private TextView item(int id, int text) {
        TextView item = new TextView(getContext());
        item.setId(id);
        item.setText(text);
        item.setTextSize(16);
        // The 16 dp padding is converted to whole pixels, e.g. 48 px at density 3.
        int padding = DensityUtils2.dip2px(getContext(), 16);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(View v) {
        // Any id but the camera row's counts as the gallery, which holds because only the two rows
        // carry this listener.
        listener.onPhotoSourceSelected(v.getId() == R.id.photo_pick_camera ? 1 : 2);
    }
}
