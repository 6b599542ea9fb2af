/*
 * Draws a white ring arc that grows clockwise from the top as percent goes from 0 to 1. start()
 * runs a ValueAnimator over DURATION_MS whose updates store the value and invalidate, and onDraw
 * turns the stored value into the arc's sweep.
 */
package com.daldevik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The countdown ring around "play next": start() fills it over five seconds, reset() empties it.
 */
public class PercentRing extends View {

    private static final long DURATION_MS = 5000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float percent;

    public PercentRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Three density-independent pixels: at density 2 the stroke is 6 px.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }

    public void start() {
        // Cancels an earlier countdown first, so each start begins from an empty ring.
        reset();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        percent = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so it stays inside the view: width 100 and stroke 6 give
        // bounds 3 to 97.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at the top (-90 degrees); percent 0.25 sweeps 90 degrees.
        canvas.drawArc(bounds, -90, 360 * percent, false, paint);
    }
}
