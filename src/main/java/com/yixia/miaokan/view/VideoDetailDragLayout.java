/*
 * Lets the user drag the first child to the right to dismiss the video detail screen, using a
 * ViewDragHelper. Touch events reach the helper through onInterceptTouchEvent and onTouchEvent.
 * Its callback captures the child only while it is visible and the activity's comment container is
 * hidden. On release it settles the child fully off-screen or back to 0, and computeScroll drives
 * that animation frame by frame. When dragging goes idle with the child at its full width, the
 * activity's hideView and the dismiss listener run. The context must be a BaseVideoDetailActivity.
 */
package com.yixia.miaokan.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.activity.BaseVideoDetailActivity;

/**
 * 短视频界面的右滑消失控制
 * 使用 ViewDragHelper 实现
 */
public class VideoDetailDragLayout extends FrameLayout {
    public ViewDragHelper mDragger;

    public OnSlidingStateChange onSlidingStateChange;

    public interface OnSlidingStateChange {
        void onDimiss();
    }

    public void setOnSlidingStateChange(OnSlidingStateChange onSlidingStateChange) {
        this.onSlidingStateChange = onSlidingStateChange;
    }

    public VideoDetailDragLayout(Context context) {
        super(context);
        initView();
    }

    public VideoDetailDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoDetailDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mDragger = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                LogUtils.e("child.getVisibility() == View.VISIBLE" + (child.getVisibility() == View.VISIBLE));
                // The cast throws if the context is not a BaseVideoDetailActivity. Capture is
                // refused while the comment container is showing.
                return child.getVisibility() == View.VISIBLE && ((BaseVideoDetailActivity) getContext()).rlCommentContainerV.getVisibility() != View.VISIBLE;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                LogUtils.e("left" + left + "----" + dx);
                int clampedX = left;
                // Only leftward movement is bounded. For example, left -30 becomes 0, while left
                // 500 passes through unchanged.
                if (left < 0) {
                    clampedX = 0;
                }
                return clampedX;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper pick up horizontal drags even over children that
                // consume touches.
                return child.getMeasuredWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Velocity is ignored and only half the width decides. With width 1080, a release
                // at left 540 settles at 1080 (off-screen), while one at 539 returns to 0.
                // invalidate starts computeScroll.
                if (releasedChild.getLeft() >= releasedChild.getMeasuredWidth() / 2) {
                    mDragger.settleCapturedViewAt(releasedChild.getMeasuredWidth(), 0);
                } else {
                    mDragger.settleCapturedViewAt(0, 0);
                }
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // Dismissal counts only when settling ends with left exactly equal to the width.
                if (state == ViewDragHelper.STATE_IDLE && mDragger.getCapturedView().getLeft() == mDragger.getCapturedView().getWidth()) {
                    ((BaseVideoDetailActivity) getContext()).hideView();
                    if (onSlidingStateChange != null) {
                        onSlidingStateChange.onDimiss();
                    }
                }
            }
        });

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View child = getChildAt(0);
        // Laying out at 0 during a drag or settle would snap the child back, so its current left
        // and right are kept.
        if (mDragger.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            //不处于拖动状态下 自行完成layout
            child.layout(0, 0, r - l, b - t);
        } else { // 否则 由拖动的返回值自行决定布局
            child.layout(child.getLeft(), 0, child.getRight(), b - t);
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling advances one step, and invalidate keeps calling this until the slide
        // finishes.
        if (mDragger.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the child is hidden after dismissal, touches pass through to what lies beneath.
        return getChildAt(0).getVisibility() == View.VISIBLE && mDragger.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragger.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here while the child is visible.
        return getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true when the back press is handled here. If the child is idle at 0 and visible, it
     * starts sliding off-screen. If the child is settling, or visible but dragged, the press is
     * consumed without action. Otherwise false lets the activity handle it.
     */
    public boolean backFromVideoDetail() {
        boolean consumed = false;
        if (mDragger.getViewDragState() == ViewDragHelper.STATE_IDLE && getChildAt(0).getLeft() == 0 && getChildAt(0).getVisibility() == View.VISIBLE) {
            mDragger.smoothSlideViewTo(getChildAt(0), getChildAt(0).getMeasuredWidth(), 0);
            invalidate();
            consumed = true;
        } else if (mDragger.getViewDragState() == ViewDragHelper.STATE_SETTLING || getChildAt(0).getVisibility() == View.VISIBLE) {
            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }
}
