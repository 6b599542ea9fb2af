/*
 * Container for web playback that finds a buffering indicator and a full-screen area by id after
 * inflation. While a finger is down it stops its parents from intercepting the gesture, so a
 * scrolling parent does not take gestures meant for the page; the block is lifted on up or cancel.
 * A view shown in full screen replaces whatever the area held and fills it.
 */
package com.daldevik.module.primaryplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanveto.player.R;

public class PolyOuterWebPlayView extends FrameLayout implements View.OnClickListener {

    private View bufferView;
    private ViewGroup fullScreenArea;

    public PolyOuterWebPlayView(Context context) {
        this(context, null);
    }

    public PolyOuterWebPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyOuterWebPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registering a click listener makes the container clickable, so touches that no child
        // takes are consumed here.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs from onFinishInflate; before that fullScreenArea is null, and showInFullScreen or
     * removeFullScreen would throw.
     */
    private void bindViews() {
        bufferView = findViewById(R.id.poly_web_view_play_buffer_pb);
        fullScreenArea = (ViewGroup) findViewById(R.id.poly_web_view_full_screen_area);
    }

    public void hide() {
        setVisibility(GONE);
    }


    public void show() {
        setVisibility(VISIBLE);
    }

    public void showInFullScreen(View view) {
        fullScreenArea.removeAllViews();
        fullScreenArea.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreen(View child) {
        fullScreenArea.removeView(child);
    }
}
