/*
 * Splits a swipe into two passes: onInterceptTouchEvent watches a gesture while it goes to the
 * children, and takes it over once a press that began within edgeSize of the left edge moves right
 * by more than the touch slop. onTouchEvent then shifts every child by the finger's distance and,
 * on release, either finishes the activity or slides the content back.
 */
package com.kg.v1.base;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The content frame of a BaseActivity2. A drag that starts at the left edge moves the content
 * with the finger; let go past a third of the width and the activity finishes, else the content
 * slides back. Off while setEnablePullToBack(false) or setEnabled(false).
 */
public class SwipeBackLayout extends FrameLayout {

    private final int edgeSize;
    private final int touchSlop;
    private boolean enablePullToBack = true;
    private boolean fromEdge;
    private boolean dragging;
    private float downX;

    public SwipeBackLayout(Context context) {
        super(context);
        // 20 dp in pixels: on a screen of density 3 the edge strip is 60 px wide.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                fromEdge = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = fromEdge && ev.getX() - downX > touchSlop;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!fromEdge || !enablePullToBack || !isEnabled()) {
            return false;
        }
        // Clamped at 0, so a move to the left of the press point leaves the content in place
        // rather than pulling it left.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging || dx > touchSlop) {
                    dragging = true;
                    setContentOffset(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                // On a 1080 px wide layout the release must be more than 360 px right of the
                // press; a layout whose context is not an Activity never finishes and always
                // slides back.
                if (dragging && dx > getWidth() / 3f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    setContentOffset(0);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setContentOffset(0);
                break;
        }
        return true;
    }

    private void setContentOffset(float dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(dx);
        }
    }
}
