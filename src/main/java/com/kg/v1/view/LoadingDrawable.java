package com.kg.v1.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc that shows that something loads, drawn in the view given to it: the arc runs from the start to the end trim
 * (fractions of a turn) in the first of its colours, turned by the progress rotation, and spins
 * while running. Size type 0 draws it small, any other type large.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float density;
    private final ValueAnimator spin = ValueAnimator.ofFloat(0f, 360f);
    private int[] colors = {0xFFFFFFFF};
    private int backgroundColor;
    private int sizeType;
    private float rotation;
    private float startTrim;
    private float endTrim = 0.75f;
    private float spinAngle;
    private boolean arrow;

    public LoadingDrawable(Context context, View parent) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spinAngle = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    /** The circle behind the arc; the arc is drawn straight onto its view. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public void setProgressRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setStartEndTrim(float startTrim, float endTrim) {
        this.startTrim = startTrim;
        this.endTrim = endTrim;
    }

    /** Whether the arc ends in an arrow head; the arc is drawn the same either way. */
    public void showArrow(boolean show) {
        arrow = show;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) ((sizeType == 0 ? 40 : 56) * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        float stroke = (sizeType == 0 ? 2.5f : 3f) * density;
        bounds.set(getBounds());
        bounds.inset(stroke * 2, stroke * 2);
        paint.setStrokeWidth(stroke);
        paint.setColor(colors[0]);
        float start = (startTrim + rotation) * 360f + spinAngle;
        canvas.drawArc(bounds, start, (endTrim - startTrim) * 360f, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        spin.start();
    }

    @Override
    public void stop() {
        spin.cancel();
        spinAngle = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return spin.isRunning();
    }
}
