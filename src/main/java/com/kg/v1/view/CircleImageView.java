package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar under the name the share picture uses.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
