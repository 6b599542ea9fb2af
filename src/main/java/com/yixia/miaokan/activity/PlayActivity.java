package com.yixia.miaokan.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.SampleVideo;
import com.yixia.miaokan.R;

import unnamed.PlayerOrientationHelper;
import unnamed.VideoEventListener;

/**
 * Full-screen player for one video. The id, title and path come from the intent extras "scid",
 * "videoTitle" and "videoPath". The "TRANSITION" extra chooses how the screen closes.
 */
public class PlayActivity extends AppCompatActivity {

    SampleVideo videoPlayer;

    PlayerOrientationHelper orientationUtils;

    private String videoId;

    private String videoTitle;

    private String videoPath;

    private boolean fromTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before setupPlayer, which reads these fields. With no intent they stay null.
        readIntent();
        videoPlayer = (SampleVideo) findViewById(R.id.video_player);
        // Defaults to false, which means closing with a plain finish and a fade.
        fromTransition = PlayActivity.this.getIntent()
                .getBooleanExtra("TRANSITION", false);
        setupPlayer();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getStringExtra("scid");
            videoTitle = intent.getStringExtra("videoTitle");
            videoPath = intent.getStringExtra("videoPath");
        }
    }

    private void setupPlayer() {
        videoPlayer.a(videoPath, false, null, "");
        videoPlayer.setRotateViewAuto(false);//全屏是否根据视频尺寸自动旋转屏幕
        videoPlayer.setLockLand(true);//是否锁定当前为横屏模式
        videoPlayer.setShowFullAnimation(false);//是否开启全屏动画
        videoPlayer.c(videoId);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getTitleTextView().setText(videoTitle);
        videoPlayer.getTitleTextView().setMaxLines(1);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        orientationUtils = new PlayerOrientationHelper(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        orientationUtils.setIsOnlyRotateLand(false);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.toggleOrientation();
            }
        });

        //设置返回按键功能
        videoPlayer.setStandardVideoAllCallBack(new VideoEventListener() {
            @Override
            public void onEvent1(String url, Object... objects) {

            }

            @Override
            public void onEvent2(String url, Object... objects) {

            }

            @Override
            public void onEvent3(String url, Object... objects) {

            }

            @Override
            public void onEvent4(String url, Object... objects) {

            }

            @Override
            public void onEvent5(String url, Object... objects) {

            }

            @Override
            public void onEvent6(String url, Object... objects) {

            }

            @Override
            public void onEvent7(String url, Object... objects) {

            }

            @Override
            public void onEvent8(String url, Object... objects) {

            }

            @Override
            public void onEvent9(String url, Object... objects) {

            }

            @Override
            public void onEvent10(String url, Object... objects) {

            }

            @Override
            public void onEvent11(String url, Object... objects) {

            }

            @Override
            public void onEvent12(String url, Object... objects) {

            }

            @Override
            public void onBackRequested(String url, Object... objects) {
                PlayActivity.this.onBackPressed();
            }

            @Override
            public void onEvent13(String url, Object... objects) {

            }

            @Override
            public void onEvent14(String url, Object... objects) {

            }

            @Override
            public void onEvent15(String url, Object... objects) {

            }

            @Override
            public void onEvent16(String url, Object... objects) {

            }

            @Override
            public void onEvent17(String url, Object... objects) {

            }

            @Override
            public void onEvent18(String url, Object... objects) {

            }

            @Override
            public void onEvent19(String url, Object... objects) {

            }
        });

        videoPlayer.a(new GSYBaseVideoPlayer.a() {
            @Override
            public void a(String url, long currentTime, long finalTime) {

            }

            @Override
            public void a(String url) {

            }

            @Override
            public void b(String url) {

            }

            @Override
            public void c() {

            }

            @Override
            public boolean d() {
                return false;
            }

            @Override
            public void e() {

            }

            @Override
            public void f() {

            }

            @Override
            public void a() {

            }

            @Override
            public void b() {

            }
        });
        videoPlayer.setIsTouchWiget(true);

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Playback starts last, after all listeners and buttons are wired. Clicking the
        // full-screen button then enters full screen right away.
        startPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.f();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @TargetApi(19)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate stopped before setupPlayer created the helper.
        if (orientationUtils != null) {
            orientationUtils.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The event listener is detached first, so no player event reaches this screen while it
        // closes.
        videoPlayer.setStandardVideoAllCallBack(null);
        GSYVideoPlayer.B();

        // On API 21 and later, a screen opened with TRANSITION uses the default back handling.
        // Every other case finishes with a fade in and fade out.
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
        videoPlayer.L();
        videoPlayer.getFullscreenButton().performClick();
    }
}
