package com.yixia.miaokan.view.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.miaokan.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import unnamed.VideoPlaybackManager;
import unnamed.ActivityHelper;
import unnamed.ScreenHelper;

/**
 * Adds a completion overlay with replay and share buttons, a count/duration row and an error view
 * on top of the standard player.
 */
public class JCVideoPlayerStandardShowShareButtonAfterFullscreen extends JCVideoPlayerStandard implements View.OnClickListener {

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


    public JCVideoPlayerStandardShowShareButtonAfterFullscreen(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardShowShareButtonAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(Context context) {
        super.a(context);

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

    @Override
    public void setUiWitStateAndScreen(int state) {
        // Each extra view is visible in exactly one state and INVISIBLE otherwise, so it keeps its
        // layout space.
        completeContainer.setVisibility(state == 6 ? VISIBLE : INVISIBLE);
        videoCountContainer.setVisibility(state == 0 ? VISIBLE : INVISIBLE);
        errorView.setVisibility(state == 7 ? VISIBLE : INVISIBLE);
        super.setUiWitStateAndScreen(state);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start) {
            // P.b() runs only when h is not 2, P is set and g is 0, and always before the standard
            // start handling.
            if (h != 2 && P != null && g == 0) {
                P.b();
            }
            super.onClick(v);
        } else if (i == R.id.thumb) {
            if (h != 2 && P != null && g == 0) {
                P.b();
            }
            super.onClick(v);
        } else if (i == R.id.repatPlay) {
            // Replay reuses the start handling by changing the view's id. The id stays changed, so
            // later clicks on this view take the R.id.start branch.
            v.setId(R.id.start);
            super.onClick(v);
        } else if (i == R.id.share) {
            // When h is 2, o() runs before P.a(). Share never reaches super.onClick.
            if(h == 2){
                o();
            }
            if(P != null){
                P.a();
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
    public boolean a( String url, int screen, Object... objects) {

        // Screen 1 lets W wrap to two lines, and any other screen value limits it to one. This is
        // set before super.a.
        if (screen == 1) {
            W.setMaxLines(2);
        } else {
            W.setMaxLines(1);
        }
        return super.a(url, screen, objects);
    }

    @Override
    public void a() {
        // Cases 0 and 1 and case 2 apply the same visibility. Any other h leaves the controls
        // unchanged.
        switch (h) {
            case 0:
            case 1:
                setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                L();
                break;
            case 2:
                setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                L();
                break;
            default:
        }
    }

    @Override
    public void b() {
        v();
        switch (h) {
            case 0:
            case 1:
                setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                L();
                break;
            case 2:
                setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                L();
                break;
            default:
        }
    }

    @Override
    public void c() {
        // Release runs for every h. Only when h is not 2 does super.c() run, followed by
        // P.a(this), which needs P to be set.
        VideoPlaybackManager.instance().release();
        if (h == 2) {
            y();
            x();
            setUiWitStateAndScreen(6);
        } else {
            super.c();
            P.a(this);
        }
    }

    @Override
    public void d() {
        // When h is 2, the ScreenHelper registrations are left as they are.
        if (h != 2) {
            ScreenHelper.resetAll();
            ScreenHelper.setNormalPlayer(this);
        }
        k();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(R_2, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        ActivityHelper.findActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenHelper.setCurrentPlayer(this);
        VideoPlaybackManager.instance().prepare(i, l, k);
        setUiWitStateAndScreen(1);
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // Clamps the shown time. For example, 10500 against a total of 10000 displays 10000. m()
        // runs before the update, and c() runs after it every time this holds.
        if (currentTime >= totalTime) {
            currentTime = totalTime;
            m();
        }
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        if (currentTime >= totalTime) {
            c();
        }
    }
}
