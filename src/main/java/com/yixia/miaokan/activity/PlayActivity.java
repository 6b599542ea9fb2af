/*
 * Plays a single video full screen from a path passed in the starting Intent, using the GSY
 * SampleVideo player. onCreate reads the extras, finds the player, configures it in setupPlayer
 * and starts playback, which also presses the player's fullscreen button. Leaving fullscreen, the
 * player's back button and the system back key all end in onBackPressed. That method releases
 * every player and closes the screen, either with the default back handling or with a fade.
 */
package com.yixia.miaokan.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.SampleVideo;
import com.yixia.miaokan.R;
import com.yixia.miaokan.SampleListener;

public class PlayActivity extends AppCompatActivity {

    SampleVideo videoPlayer;

    OrientationUtils orientationUtils;

    private String videoId;

    private String videoTitle;

    private String videoPath;

    /**
     * Read from the TRANSITION extra; on Lollipop and later it selects the default back handling
     * over finish-with-fade.
     */
    private boolean fromTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Extras must be read before setupPlayer, which hands videoPath, scid and title to the
        // player.
        readIntent();
        videoPlayer = (SampleVideo) findViewById(R.id.video_player);
        fromTransition = PlayActivity.this.getIntent()
                .getBooleanExtra("TRANSITION", false);
        setupPlayer();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing Intent leaves all three fields null.
            videoId = intent.getStringExtra("scid");
            videoTitle = intent.getStringExtra("videoTitle");
            videoPath = intent.getStringExtra("videoPath");
        }
    }

    private void setupPlayer() {
        videoPlayer.setUp(videoPath, false, null, "");
        videoPlayer.setRotateViewAuto(false);//全屏是否根据视频尺寸自动旋转屏幕
        videoPlayer.setLockLand(true);//是否锁定当前为横屏模式
        videoPlayer.setShowFullAnimation(false);//是否开启全屏动画
        videoPlayer.setScid(videoId);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getTitleTextView().setText(videoTitle);
        videoPlayer.getTitleTextView().setMaxLines(1);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // OrientationUtils is tied to this player, and the fullscreen button drives it through
        // resolveByClick.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        orientationUtils.setOnlyRotateLand(false);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });

        //设置返回按键功能
        videoPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                PlayActivity.this.onBackPressed();
            }
        });

        // Every handler here is empty, so start, share and watch events are ignored.
        videoPlayer.setOnClickShareBtnListener(new GSYBaseVideoPlayer.OnVideoPlayerActionListener() {
            @Override
            public void onClickStartBtn() {

            }

            @Override
            public void onClickShareBtn() {

            }

            @Override
            public void onWatchVideoStart(String scid) {

            }

            @Override
            public void onWatchVideoEnd(String scid, long position, long duration) {

            }

            @Override
            public void onVideoPrepared(String scid) {

            }
        });
        videoPlayer.setIsTouchWiget(true);

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground; onResume does not restart it.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @TargetApi(19)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onBackPressed() {
        // The callback is removed first because its onQuitFullscreen calls this method again, so
        // it is detached before all players are released.
        videoPlayer.setStandardVideoAllCallBack(null);
        GSYVideoPlayer.releaseAllVideos();

        // Only Lollipop or later with TRANSITION set uses the default back handling; every other
        // case finishes with a fade in and out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fromTransition) {
                super.onBackPressed();
            } else {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        } else {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    private void startPlayback() {
        videoPlayer.startPlayLogic();
        // Clicking the fullscreen button right after starting runs
        // orientationUtils.resolveByClick, so playback opens in fullscreen.
        videoPlayer.getFullscreenButton().performClick();
    }
}
