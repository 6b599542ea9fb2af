package com.yixia.miaokan.view.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.miaokan.R;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Adds a completion overlay with replay and share buttons, a count/duration row and an error view
 * on top of the standard player.
 */
public class JCVideoPlayerStandardShowShareButtonAfterFullscreen extends JCVideoPlayerStandard implements View.OnClickListener {

    /** What the screen hears from the player: share and start taps, statistics events, the video's end. */
    public interface OnVideoPlayerActionListener {
        void onClickShareBtn();

        void onClickStartBtn();

        void onEvent(String event);

        void onEventDuration(String event, long duration);

        void onAutoComplete(JCVideoPlayer player);
    }

    private OnVideoPlayerActionListener listener;
    /** The video this player shows. */
    private String scid;

    private RelativeLayout completeContainer;

    private TextView replayView;
    private TextView shareView;

    private LinearLayout videoCountContainer;
    private TextView vCountView;
    private TextView durationView;
    private TextView errorView;

    public JCVideoPlayerStandardShowShareButtonAfterFullscreen setVCount(String vCount) {
        vCountView.setText(vCount);
        return this;
    }

    public JCVideoPlayerStandardShowShareButtonAfterFullscreen setDuration(String duration) {
        durationView.setText(duration);
        return this;
    }

    public JCVideoPlayerStandardShowShareButtonAfterFullscreen setOnVideoPlayerActionListener(OnVideoPlayerActionListener listener) {
        this.listener = listener;
        return this;
    }

    public JCVideoPlayerStandardShowShareButtonAfterFullscreen setScid(String scid) {
        this.scid = scid;
        return this;
    }

    public JCVideoPlayerStandardShowShareButtonAfterFullscreen setThumbImageViewUri(String uri) {
        thumbImageView.setImageURI(Uri.parse(uri));
        return this;
    }


    public JCVideoPlayerStandardShowShareButtonAfterFullscreen(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardShowShareButtonAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        completeContainer = (RelativeLayout) findViewById(R.id.playCompleteContainer);

        replayView = (TextView) findViewById(R.id.repatPlay);
        shareView = (TextView) findViewById(R.id.share);

        replayView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        videoCountContainer = (LinearLayout) findViewById(R.id.llVideoCountContainer);
        vCountView = (TextView) findViewById(R.id.tvVCount);
        durationView = (TextView) findViewById(R.id.tvDuration);

        errorView = (TextView) findViewById(R.id.error);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_standard_with_share_button;
    }

    /**
     * JCVideoPlayer 5.7 enters its states through these hooks (setState too calls them); the
     * extra views follow each.
     */
    private void setExtraViewsForState(int state) {
        // Each extra view is visible in exactly one state and INVISIBLE otherwise, so it keeps its
        // layout space.
        completeContainer.setVisibility(state == 6 ? VISIBLE : INVISIBLE);
        videoCountContainer.setVisibility(state == 0 ? VISIBLE : INVISIBLE);
        errorView.setVisibility(state == 7 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onStateNormal() {
        setExtraViewsForState(CURRENT_STATE_NORMAL);
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        setExtraViewsForState(CURRENT_STATE_PREPARING);
        super.onStatePreparing();
    }

    @Override
    public void onStateAutoComplete() {
        setExtraViewsForState(CURRENT_STATE_AUTO_COMPLETE);
        super.onStateAutoComplete();
    }

    @Override
    public void onStateError() {
        setExtraViewsForState(CURRENT_STATE_ERROR);
        super.onStateError();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start) {
            // onClickStartBtn runs only outside fullscreen, with a listener set, in the normal
            // state, and always before the standard start handling.
            if (currentScreen != SCREEN_WINDOW_FULLSCREEN && listener != null && currentState == CURRENT_STATE_NORMAL) {
                listener.onClickStartBtn();
            }
            super.onClick(v);
        } else if (i == R.id.thumb) {
            if (currentScreen != SCREEN_WINDOW_FULLSCREEN && listener != null && currentState == CURRENT_STATE_NORMAL) {
                listener.onClickStartBtn();
            }
            super.onClick(v);
        } else if (i == R.id.repatPlay) {
            // Replay reuses the start handling by changing the view's id. The id stays changed, so
            // later clicks on this view take the R.id.start branch.
            v.setId(R.id.start);
            super.onClick(v);
        } else if (i == R.id.share) {
            // In fullscreen the player first goes back to its place. Share never reaches
            // super.onClick.
            if(currentScreen == SCREEN_WINDOW_FULLSCREEN){
                backPress();
            }
            if(listener != null){
                listener.onClickShareBtn();
            }
        } else if (i == R.id.error) {
            // Like replay, this permanently gives the error view the surface container's id.
            v.setId(R.id.surface_container);
            super.onClick(v);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void setUp( String url, int screen, Object... objects) {

        // Screen 1 lets the title wrap to two lines, and any other screen value limits it to one.
        // This is set before super.setUp.
        if (screen == 1) {
            titleTextView.setMaxLines(2);
        } else {
            titleTextView.setMaxLines(1);
        }
        super.setUp(url, screen, objects);
    }

    @Override
    public void changeUiToNormal() {
        // Cases 0 and 1 and case 2 apply the same visibility. Any other screen leaves the controls
        // unchanged.
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            case 2:
                setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            default:
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        cancelDismissControlViewTimer();
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            case 2:
                setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            default:
        }
    }

    @Override
    public void onAutoCompletion() {
        // Release runs for every screen. Only outside fullscreen does super.onAutoCompletion()
        // run, followed by onAutoComplete(this) when a listener is set.
        JCMediaManager.instance().releaseMediaPlayer();
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            dismissProgressDialog();
            dismissVolumeDialog();
            setState(CURRENT_STATE_AUTO_COMPLETE);
        } else {
            super.onAutoCompletion();
            if (listener != null) {
                listener.onAutoComplete(this);
            }
        }
    }

    @Override
    public void startVideo() {
        // In fullscreen the players registered with JCVideoPlayerManager are left as they are
        // (startWindowFullscreen made this one the second floor).
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            JCVideoPlayerManager.completeAll();
            JCVideoPlayerManager.setFirstFloor(this);
        }
        initTextureView();
        addTextureView();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        JCUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // JCMediaManager prepares what these name once the texture view's surface is there.
        JCMediaManager.CURRENT_PLAYING_URL = url;
        JCMediaManager.MAP_HEADER_DATA = headData;
        JCMediaManager.CURRENT_PLING_LOOP = loop;
        setState(CURRENT_STATE_PREPARING);
    }

    @Override
    public void setProgressAndText(int progress, int currentTime, int totalTime) {
        // Clamps the shown time. For example, 10500 against a total of 10000 displays 10000. The
        // progress timer stops before the update, and onAutoCompletion() runs after it every time
        // this holds.
        if (currentTime >= totalTime) {
            currentTime = totalTime;
            cancelProgressTimer();
        }
        super.setProgressAndText(progress, currentTime, totalTime);
        if (currentTime >= totalTime) {
            onAutoCompletion();
        }
    }
}
