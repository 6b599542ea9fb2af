package com.kg.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A like button: a tap turns it on or off and tells its SparkEventListener the new state. The
 * image shows the state through the selected state of its drawable.
 */
public class SparkButton extends ImageView implements View.OnClickListener {

    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void onClick(View v) {
        setChecked(!isChecked());
        if (listener != null) {
            listener.onEvent(this, this, isChecked());
        }
    }
}
