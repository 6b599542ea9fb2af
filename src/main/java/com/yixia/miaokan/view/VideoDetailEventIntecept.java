/*
 * Inside a BaseVideoDetailActivity, a touch-down while the comment panel is visible closes the
 * panel. Other touches use normal interception.
 */
package com.yixia.miaokan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.miaokan.activity.BaseVideoDetailActivity;

/**
 * 视频详情页面的触屏事件intecept控制
 */
public class VideoDetailEventIntecept extends LinearLayout {
    public VideoDetailEventIntecept(Context context) {
        super(context);
    }

    public VideoDetailEventIntecept(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailEventIntecept(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getContext() instanceof BaseVideoDetailActivity && ev.getAction() == MotionEvent.ACTION_DOWN && ((BaseVideoDetailActivity) getContext()).rlCommentContainerV.getVisibility() == View.VISIBLE) {
            ((BaseVideoDetailActivity) getContext()).closeCommentView();
            // Intercepting the down sends the rest of the gesture to this view, so children never
            // receive the tap that closed the comments.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
