// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), as this
// project's modified build of the library shapes it: the player with its title, back button, cover
// picture, share and fullscreen buttons, and the duration and view-count labels.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import java.io.File;

/**
 * Builds its cover, top bar and bottom bar in code, as plain views. The library's standard player
 * inflates its layout resource instead, and that layout also holds the seek bar and the current
 * and total time labels; this class adds neither.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    public SimpleDraweeView mThumbImageView;
    protected TextView mTitleTextView;
    protected TextView mBackButton;
    protected TextView mFullscreenButton;
    protected TextView mShareButton;
    protected TextView mTvDuration;
    protected TextView mTvVcount;
    private LinearLayout infoBar;
    private boolean thumbPlay;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mThumbImageView = new SimpleDraweeView(context);
        mThumbImageView.setOnClickListener(this);
        addView(mThumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        mBackButton = label(context, topBar, "返回");
        mBackButton.setOnClickListener(this);
        mTitleTextView = label(context, topBar, "");
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = new LinearLayout(context);
        infoBar = new LinearLayout(context);
        mTvDuration = label(context, infoBar, "");
        mTvVcount = label(context, infoBar, "");
        bottomBar.addView(infoBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mShareButton = label(context, bottomBar, "分享");
        mShareButton.setOnClickListener(this);
        mFullscreenButton = label(context, bottomBar, "全屏");
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mStartButton.bringToFront();
        setStateAndUi(mCurrentState);
    }

    private static TextView label(Context context, LinearLayout bar, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2, 1, 1, Color.BLACK);
        view.setPadding(16, 8, 16, 8);
        bar.addView(view);
        return view;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        boolean set = super.setUp(url, cacheWithPlay, cachePath, objects);
        mTitleTextView.setText(mObjects.length > 0 && mObjects[0] != null ? mObjects[0].toString() : "");
        return set;
    }

    @Override
    public void onClick(View v) {
        if (v == mThumbImageView) {
            if (thumbPlay) {
                clickStart();
            }
        } else if (v == mBackButton) { // leaves fullscreen, unless the caller set its own listener
            backFromWindowFull(getContext());
        } else if (v == mShareButton) {
            if (mActionListener != null) {
                mActionListener.onClickShareBtn();
            }
        } else {
            super.onClick(v);
        }
    }

    /** The cover and its labels show until the video plays. */
    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        boolean showing = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        mThumbImageView.setVisibility(showing ? INVISIBLE : VISIBLE);
        infoBar.setVisibility(showing ? INVISIBLE : VISIBLE);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setTitleTextViewMaxLine(int maxLines) {
        mTitleTextView.setMaxLines(maxLines);
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    /** With true, a tap on the cover starts the video like the start button. */
    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    public StandardGSYVideoPlayer setTvDuration(String duration) {
        mTvDuration.setText(duration);
        return this;
    }

    public StandardGSYVideoPlayer setTvVcount(String vcount) {
        mTvVcount.setText(vcount);
        return this;
    }

    public StandardGSYVideoPlayer setOnClickShareBtnListener(OnVideoPlayerActionListener listener) {
        mActionListener = listener;
        return this;
    }

    public StandardGSYVideoPlayer setScid(String scid) {
        mScid = scid;
        return this;
    }

    public StandardGSYVideoPlayer setThumbImageViewUri(String uri) {
        mThumbImageView.setImageURI(uri);
        return this;
    }
}
