package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * The one-time hint over the home list that it refreshes when pulled down: it bobs up and down
 * until dismissed.
 */
public class PullDownRefreshAnimation extends TextView {

    public PullDownRefreshAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TranslateAnimation bob = new TranslateAnimation(0, 0, 0, getResources().getDisplayMetrics().density * 8);
        bob.setDuration(600);
        bob.setRepeatMode(Animation.REVERSE);
        bob.setRepeatCount(Animation.INFINITE);
        startAnimation(bob);
    }

    public void dismiss() {
        clearAnimation();
        setVisibility(View.GONE);
    }
}
