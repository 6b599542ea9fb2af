package com.yixia.miaokan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that can be pulled on past its right end: the content follows the
 * finger, the listener is told how far (0 to 1, a quarter of the view's width being 1) while
 * pulling and once more on release, and the content then springs back.
 */
public class FlexibleHScrollView extends HorizontalScrollView {

    public interface OverScrollByListener {
        void onOverScroll(float percent, boolean isUp);
    }

    private OverScrollByListener listener;
    /** Where the pull past the end began, or -1 while not pulling. */
    private float pullStartX = -1;
    private float percent;

    public FlexibleHScrollView(Context context) {
        super(context);
    }

    public FlexibleHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollByListener(OverScrollByListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullStartX < 0 && !canScrollHorizontally(1)) {
                    pullStartX = ev.getX();
                }
                if (pullStartX >= 0 && content != null) {
                    float pulled = Math.max(0, pullStartX - ev.getX());
                    percent = Math.min(1f, pulled / (getWidth() / 4f));
                    content.setTranslationX(-pulled / 2);
                    if (listener != null) {
                        listener.onOverScroll(percent, false);
                    }
                    if (pulled > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullStartX >= 0) {
                    if (listener != null) {
                        listener.onOverScroll(percent, true);
                    }
                    if (content != null) {
                        content.animate().translationX(0);
                    }
                    pullStartX = -1;
                    percent = 0;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
