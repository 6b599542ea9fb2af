/*
 * A ViewPager whose swiping can be switched off. While noScroll is true, both touch handling and
 * interception return false, so drags never change pages and touches reach the children.
 * Exceptions from the base touch handling are caught and reported as unhandled.
 */
package com.kg.v1.index.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends ViewPager {
    private boolean noScroll = false;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies from the next touch event; setCurrentItem is not overridden, so page changes made in
     * code still work.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return noScroll ? (false) : (super.onTouchEvent(ev));
        } catch (Exception e) {
            // errors during touch handling leave the event unhandled
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return noScroll ? (false) : (super.onInterceptTouchEvent(ev));
        } catch (Exception e) {
            // errors during touch handling leave the event unhandled
            return false;
        }
    }
}
