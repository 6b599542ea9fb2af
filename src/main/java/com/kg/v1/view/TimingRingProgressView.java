/*
 * Draws a filled circle with a centred prompt, an outer stroke ring and a clockwise progress arc
 * that fills over a set number of milliseconds. start() fixes an end time and posts a message to
 * ProgressHandler. Each message turns the time left into elapsed milliseconds, stores it through
 * setProgress and schedules the next message about one interval later, until time runs out and the
 * listener's onFinish is called. Sizes and colours come from XML attributes, and detaching from
 * the window drops the pending messages and the handler.
 */
package com.kg.v1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanveto.player.R;

import java.lang.ref.WeakReference;

public class TimingRingProgressView extends View {

    /**
     * Radius of the filled inner circle; the rings are drawn just outside it.
     */
    private float radius;
    private float strokeWidth;
    private int innerColor;
    private int innerPressedColor;
    private int outerColor;
    private int ringColor;
    /**
     * Radius of the centre line of both strokes, derived in readAttributes.
     */
    private float ringRadius;
    private String prompt;

    private Paint innerPaint;
    private Paint outerPaint;
    private Paint ringPaint;
    private Paint textPaint;

    private float textWidth;
    private float textHeight;

    private int centerX, centerY;

    private int totalTime = 100;    // milliseconds
    /**
     * Delay between progress updates, in milliseconds.
     */
    private long interval = 100;    // 计时速度
    /**
     * Absolute SystemClock.elapsedRealtime() deadline, set by start().
     */
    private long endTime;           // 定时结束时间
    /**
     * Elapsed milliseconds since start, from 0 up to about totalTime; the arc is drawn only while
     * it is 0 or more.
     */
    private int progress;
    /**
     * Created with the view, so it posts to the looper of the thread that built the view; it is
     * recreated in start() after a detach.
     */
    private ProgressHandler handler = new ProgressHandler(this);
    private ProgressListener listener;

    public TimingRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TimingRingProgressView, 0, 0);

        // getDimension returns the default as is, so an unset radius is 80 px and an unset stroke
        // width is 10 px.
        radius = a.getDimension(R.styleable.TimingRingProgressView_radius, 80);
        strokeWidth = a.getDimension(R.styleable.TimingRingProgressView_strokeWidth, 10);

        innerColor = a.getColor(R.styleable.TimingRingProgressView_innerNormalCircleColor, Color.WHITE);
        innerPressedColor = a.getColor(R.styleable.TimingRingProgressView_innerPressedCircleColor, Color.WHITE);
        outerColor = a.getColor(R.styleable.TimingRingProgressView_outerCircleColor, Color.WHITE);
        ringColor = a.getColor(R.styleable.TimingRingProgressView_ringColor, Color.WHITE);
        // An absent prompt becomes empty so measureText and drawText need no null checks.
        prompt = a.getString(R.styleable.TimingRingProgressView_prompt);
        if (prompt == null) {
            prompt = "";
        }
        a.recycle();

        // Puts the stroke's inner edge on the inner circle: with radius 80 and stroke 10 the
        // centre line is at 85 and the stroke covers 80 to 90.
        ringRadius = radius + strokeWidth / 2;
    }


    private void initPaints() {

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(innerColor);
        innerPaint.setStyle(Paint.Style.FILL);

        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(outerColor);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_11));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Full line height, used in onDraw to centre the baseline vertically.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Measured once here, so the prompt must be final by the end of construction to stay
        // centred.
        textWidth = textPaint.measureText(prompt, 0, prompt.length());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Switches the fill colour on every draw, so pressed-state redraws show innerPressedColor.
        innerPaint.setColor((isPressed()) ? innerPressedColor : innerColor);
        canvas.drawCircle(centerX, centerY, radius, innerPaint);
        canvas.drawCircle(centerX, centerY, ringRadius, outerPaint);
        canvas.drawText(prompt,
                centerX - textWidth / 2,
                centerY + textHeight / 4,
                textPaint);

        if (progress >= 0) {
            ringRect.left = (centerX - ringRadius);
            ringRect.top = (centerY - ringRadius);
            // Equal to centerX + ringRadius, so the oval bounds the ring's centre line.
            ringRect.right = ((centerX - ringRadius) + ringRadius * 2);
            ringRect.bottom = ((centerY - ringRadius) + ringRadius * 2);
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise in proportion: progress 50
            // of totalTime 100 gives 180 degrees. A late final tick can push progress past
            // totalTime; drawArc draws a sweep of 360 or more as a full oval.
            canvas.drawArc(ringRect, -90, 360 * ((float) progress / totalTime), false, ringPaint);
        }
    }

    private void setProgress(int time) {
        this.progress = time;
        // postInvalidate queues a redraw instead of drawing at once.
        postInvalidate();
    }

    public void setTotalTime(int total) {
        // Read at start() and on every tick, so set it before start(); a value of 0 or less makes
        // start() do nothing.
        totalTime = total;
    }

    public void setTimingProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Calling again restarts the countdown: the new end time replaces the old one and pending
     * ticks are removed first, so only one chain of messages runs.
     */
    public void start() {
        if (totalTime > 0) {
            endTime = SystemClock.elapsedRealtime() + totalTime;
            if (handler == null) {
                handler = new ProgressHandler(this);
            }
            handler.removeMessages(ProgressHandler.MSG_PERCENT);
            handler.sendMessage(handler.obtainMessage(ProgressHandler.MSG_PERCENT));
        }
    }

    /**
     * Reused by every onDraw so drawing allocates no rectangle.
     */
    RectF ringRect = new RectF();


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick chain so no message touches the view after it leaves the window; start()
        // builds a new handler if needed.
        if (handler != null) {
            handler.removeMessages(ProgressHandler.MSG_PERCENT);
            handler = null;
        }
    }

    public interface ProgressListener {
        void onFinish();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a detached view in
     * memory.
     */
    private static class ProgressHandler extends Handler {
        public static final int MSG_PERCENT = 1;
        WeakReference<TimingRingProgressView> viewRef;

        public ProgressHandler (TimingRingProgressView view) {
            super();
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TimingRingProgressView view = viewRef.get();
            if (view != null) {
                // total is the milliseconds left and time the milliseconds elapsed: with totalTime
                // 100 and 40 ms left, progress becomes 60.
                long total = view.endTime - SystemClock.elapsedRealtime();
                int time = (int) (view.totalTime - total);
                // 设置进度
                view.setProgress(time);

                // Once the deadline passes, no further message is posted, so onFinish fires once
                // per start().
                if (total <= 0) {   // finish
                    if (view.listener != null) {
                        view.listener.onFinish();
                    }
                } else {    // render progress
                    long now = SystemClock.elapsedRealtime();
                    // dur is one interval less the tiny gap between the two clock reads, so with
                    // interval 100 it is about 100 ms; the loop adds whole intervals if the value
                    // ever goes negative.
                    long dur = now + view.interval - SystemClock.elapsedRealtime();
                    while (dur < 0) {
                        dur += view.interval;
                    }
                    sendMessageDelayed(obtainMessage(MSG_PERCENT), dur);
                }
            }
        }
    }
}
