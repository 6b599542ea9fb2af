package com.kg.varunest.sparkbutton;

import android.widget.ImageView;

/**
 * Told when a SparkButton is tapped, with the state it changed to.
 */
public interface SparkEventListener {
    void onEvent(SparkButton button, ImageView imageView, boolean buttonState);
}
