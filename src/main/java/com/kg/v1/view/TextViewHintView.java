/*
 * Moves a text label between its laid-out position and a caller-set top Y, shrinking its text on
 * the way up and enlarging it on the way back. moveToTop and moveToOrigin each build a position
 * animator and a text-size animator that run together for the same duration and interpolator,
 * cancelling any still-running pair first. Only the text-size animator's listeners change the
 * state, and each method returns early when the view is already at its target or moving toward it.
 */
package com.kg.v1.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;

import com.kg.v1.util.DensityUtils;

public class TextViewHintView extends AppCompatTextView {

    public TextViewHintView(Context context) {
        super(context);
        // Both sizes are kept in pixels because the animators read getTextSize(), which is in
        // pixels, and write back with COMPLEX_UNIT_PX.
        smallTextSize = DensityUtils.dpToPx(11f, getContext());
        largeTextSize = DensityUtils.dpToPx(15f, getContext());
    }

    public TextViewHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        smallTextSize = DensityUtils.dpToPx(11f, getContext());
        largeTextSize = DensityUtils.dpToPx(15f, getContext());

    }

    public TextViewHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        smallTextSize = DensityUtils.dpToPx(11f, getContext());
        largeTextSize = DensityUtils.dpToPx(15f, getContext());
    }

    /**
     * The four states describe where the label is or is heading: origin, animating to origin,
     * animating to top, top.
     */
    public final int STATE_ORIGIN = 1;
    public final int STATE_ORIGIN_ANIMATING = 2;
    public final int STATE_TOP_ANIMATING = 3;
    public final int STATE_TOP = 4;


    /**
     * Starts at STATE_ORIGIN, so calling moveToOrigin before any moveToTop does nothing.
     */
    private int viewPosition = STATE_ORIGIN;

    public int getViewPosition() {
        return viewPosition;
    }

    private void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    private float originX = 0;
    private float originY = 0;
    /**
     * Target Y for moveToTop, in the same coordinates as getY()/setY(); it stays 0 unless a caller
     * sets it before moving.
     */
    public int topY = 0;

    public final float smallTextSize;
    /**
     * Not final, so callers may change the size that moveToOrigin restores; smallTextSize cannot
     * be changed.
     */
    public float largeTextSize;

    /**
     * The one duration shared by all four animators, so position and size finish together (300
     * ms).
     */
    public final int animDuration = 300;

    /**
     * Captures the first laid-out position as the return point. It is captured again on later size
     * changes only while both coordinates are still 0 or below.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (originX <= 0 && originY <= 0) {
            originX = getX();
            originY = getY();
        }
    }

    private ValueAnimator positionAnimator;
    private ValueAnimator textSizeAnimator;

    public void moveToTop() {
        // Guards against restarting the same move; a call made while animating toward the origin
        // passes through and reverses it.
        if (getViewPosition() == STATE_TOP || getViewPosition() == STATE_TOP_ANIMATING) {
            return;
        }
        // Cancelling stops the old position animator's updates so two animators do not both call
        // setY.
        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
        // Starts from the current Y rather than originY, so a reversal mid-flight continues
        // smoothly from where the label is.
        positionAnimator = ValueAnimator.ofFloat(getY(), topY);
        positionAnimator.setInterpolator(new DecelerateInterpolator());
        positionAnimator.setDuration(animDuration);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setY(f);
            }
        });

        if (textSizeAnimator != null && textSizeAnimator.isRunning()) {
            textSizeAnimator.cancel();
        }
        // Also starts from the current size; a reversal halfway through, for example at 13 of
        // 11..15 px, shrinks from 13 rather than jumping to 15.
        textSizeAnimator = ValueAnimator.ofFloat(getTextSize(), smallTextSize);
        textSizeAnimator.setInterpolator(new DecelerateInterpolator());
        textSizeAnimator.setDuration(animDuration);
        textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
            }
        });
        // State is tracked on this animator only; because both animators have the same duration,
        // its end also marks the end of the move.
        textSizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Per Animator.cancel, cancelling also calls onAnimationEnd, so an interrupted
                // move still sets this end state; the next move's start listener then overrides
                // it.
                setViewPosition(STATE_TOP);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setViewPosition(STATE_TOP_ANIMATING);
            }
        });
        // Both start back to back so their frames line up; the start listener switches the state
        // to STATE_TOP_ANIMATING right away.
        positionAnimator.start();
        textSizeAnimator.start();

    }


    public void moveToOrigin() {
        // Mirror of moveToTop: a call made while moving toward the top gets past this check and
        // sends the label back.
        if (getViewPosition() == STATE_ORIGIN || getViewPosition() == STATE_ORIGIN_ANIMATING) {
            return;
        }

        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
        // Returns to originY as captured in onSizeChanged, not to any layout value read now.
        positionAnimator = ValueAnimator.ofFloat(getY(), originY);
        positionAnimator.setInterpolator(new DecelerateInterpolator());
        positionAnimator.setDuration(animDuration);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setY(f);
            }
        });

        if (textSizeAnimator != null && textSizeAnimator.isRunning()) {
            textSizeAnimator.cancel();
        }
        // Grows back to largeTextSize, read when this call is made, so a change to it takes effect
        // on the next return.
        textSizeAnimator = ValueAnimator.ofFloat(getTextSize(), largeTextSize);
        textSizeAnimator.setInterpolator(new DecelerateInterpolator());
        textSizeAnimator.setDuration(animDuration);
        textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
            }
        });
        textSizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setViewPosition(STATE_ORIGIN);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setViewPosition(STATE_ORIGIN_ANIMATING);
            }
        });
        positionAnimator.start();
        textSizeAnimator.start();
    }

}
