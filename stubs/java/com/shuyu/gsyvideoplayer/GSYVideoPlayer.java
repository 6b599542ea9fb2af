// Stand-in for GSYVideoPlayer's GSYVideoPlayer view (com.shuyu.gsyvideoplayer), as this project's
// modified build of the library shapes it (a renderer is not rebuilt): a TextureView for the picture
// and a start button; playback is handed on to GSYVideoManager's android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;

import java.io.File;

public class GSYVideoPlayer extends GSYBaseVideoPlayer implements TextureView.SurfaceTextureListener, View.OnClickListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected TextureView mTextureView;
    protected TextView mStartButton;
    private Surface surface;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setOnClickListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mStartButton = new TextView(context);
        mStartButton.setTextColor(Color.WHITE);
        mStartButton.setBackgroundColor(0x99000000);
        mStartButton.setPadding(24, 12, 24, 12);
        mStartButton.setText("播放");
        mStartButton.setOnClickListener(this);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Stops whatever plays: its player hears onCompletion, then the media player is released. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYMediaPlayerListener listener = manager.listener();
        if (listener != null) {
            listener.onCompletion();
        }
        manager.setListener(null);
        manager.releaseMediaPlayer();
        manager.setPlayPosition(-1);
        manager.setPlayTag("");
    }

    /** objects[0], when given, is the title. cacheWithPlay and cachePath are not used: nothing is cached. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        mUrl = url;
        mObjects = objects == null ? new Object[0] : objects;
        setStateAndUi(CURRENT_STATE_NORMAL);
        // Always true in this stub, while the library's setUp can ignore the call and return
        // false.
        return true;
    }

    /** This stand-in has no touch gestures (seek, volume, brightness) to switch on or off. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public View getStartButton() {
        return mStartButton;
    }

    public void startPlayLogic() {
        releaseAllVideos();
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mUrl);
        attachSurface();
    }

    /** True when the manager's media player already plays url for another player view. */
    public boolean canContiunePlay(String url) {
        GSYVideoManager manager = GSYVideoManager.instance();
        return manager.listener() != null && manager.listener() != this && url != null
                && url.equals(manager.getPlayUrl());
    }

    /** Takes the running playback over from the player view that owns it; call after canContiunePlay. */
    public void contiunePlay() {
        GSYVideoManager manager = GSYVideoManager.instance();
        int state = CURRENT_STATE_PLAYING;
        if (manager.listener() instanceof GSYVideoPlayer) {
            GSYVideoPlayer old = (GSYVideoPlayer) manager.listener();
            state = old.mCurrentState;
            old.setStateAndUi(CURRENT_STATE_NORMAL);
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        setStateAndUi(state);
        attachSurface();
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStart();
        } else if (v == mTextureView && isFullscreen() && mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickBlankFullscreen(mUrl, mObjects);
        }
    }

    protected void clickStart() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            if (mActionListener != null) {
                mActionListener.onClickStartBtn();
            }
            startPlayLogic();
        }
    }

    /** Shows the state on the start button; subclasses show or hide their views too. */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mStartButton.setVisibility(state == CURRENT_STATE_PREPAREING ? INVISIBLE : VISIBLE);
        mStartButton.setText(state == CURRENT_STATE_PLAYING ? "暂停" : state == CURRENT_STATE_ERROR ? "重试" : "播放");
    }

    private void attachSurface() {
        GSYMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mediaPlayer != null && GSYVideoManager.instance().listener() == this) {
            mediaPlayer.setSurface(surface);
        }
    }

    /** Reports the position reached, unless this player never got playing. */
    private void reportWatchEnd() {
        GSYMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        boolean started = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE;
        if (started && mediaPlayer != null && mActionListener != null) {
            mActionListener.onWatchVideoEnd(mScid, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    @Override
    public void onPrepared() {
        // The library ignores onPrepared unless the player is still preparing; this stub starts
        // playback and reports it in any state.
        GSYVideoManager.instance().getMediaPlayer().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mActionListener != null) {
            mActionListener.onWatchVideoStart(mScid);
            mActionListener.onVideoPrepared(mScid);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mObjects);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        reportWatchEnd();
        GSYVideoManager.instance().setListener(null);
        GSYVideoManager.instance().releaseMediaPlayer();
    }

    @Override
    public void onCompletion() {
        reportWatchEnd();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        GSYVideoManager.instance().setListener(null);
        GSYVideoManager.instance().releaseMediaPlayer();
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            GSYVideoManager.instance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        attachSurface();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Surface old = surface;
        surface = null;
        attachSurface();
        old.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
