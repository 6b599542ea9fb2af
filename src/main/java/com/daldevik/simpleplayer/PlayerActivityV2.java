/*
 * Plays one video at a time in a web view and keeps the tip layer, the details fragment and the
 * play statistics in step with it. onCreate joins the web view, the tip layer and an inner Player
 * through one PlayerMediator, puts the intent's video into the PlayerVideoSource and calls play().
 * Each way into a new play in this class (playVideo, queryVideoData, retry and reload taps, the
 * next related video) ends in play(), which first calls endPlay() so the old video's statistics go
 * out before the new one starts. The web view reports back through onBuffering and onPlayStatus,
 * which switch the tips and, on ready, tell the details.
 */
package com.daldevik.simpleplayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.daldevik.module.primaryplayer.IFramePlayWebView;
import com.daldevik.module.primaryplayer.PlayStateListener;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerBase;
import com.daldevik.module.primaryplayer.PlayerControl;
import com.daldevik.module.primaryplayer.PlayerDetailsCallback;
import com.daldevik.module.primaryplayer.PlayerFlags;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.base.BaseActivity;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.common.NetworkState;
import com.kg.v1.feed.AdInfo;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.player.KgPlayerDetailsFragment;
import com.kg.v1.player.mediator.MediatorEvent;
import com.kg.v1.player.mediator.MediatorParams;
import com.kg.v1.player.mediator.PlayerDataKey;
import com.kg.v1.player.mediator.PlayerMediator;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.utils.NetworkUtils;
import com.lanveto.player.R;

import java.io.File;
import java.util.List;

/**
 * The player screen: plays the video it is given (EXTRA_VIDEO) in the web player under the tip
 * layer, joined to it by a PlayerMediator, and shows the video's details (KgPlayerDetailsFragment)
 * below, which it serves as their PlayerDetailsCooperation.
 */
public class PlayerActivityV2 extends BaseActivity implements PlayerDetailsCooperation, PlayStateListener {

    /**
     * Holds a Serializable VideoModel, read once in onCreate.
     */
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_FROM_OUTSIDE = "fromOutside";

    /** Whether a player screen is in front. */
    public static boolean isActive;
    /** Whether a player screen is shown (created and not yet destroyed). */
    public static boolean isShowing;
    /**
     * Set only by setFullScreen and cleared in onDestroy; onBackPressed leaves full screen before
     * anything else.
     */
    public static boolean isFullScreen;

    /**
     * One source shared three ways: with the details through getVideoSource, with the tip layer
     * through bindVideoInfo, and with the mediator through queryData.
     */
    private final PlayerVideoSource videoSource = new PlayerVideoSource();
    private final PlayerMediator mediator = new PlayerMediator();
    private IFramePlayWebView webView;
    private UiPlayerTipLayer tipLayer;
    private PlayerDetailsCallback details;
    /**
     * Set by the details; its first item is the video command 7 plays next, and null or empty
     * means there is no next video.
     */
    private List<FeedItem> relatedVideos;
    /**
     * Turned off by the details or by command 3; command 6 also needs the details'
     * allowAutoPlayNextVideo.
     */
    private boolean autoPlayEnabled = true;
    /** A play was started whose statistics are not reported yet. */
    private boolean playReportPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        setContentView(R.layout.kg_player_activity);
        webView = (IFramePlayWebView) findViewById(R.id.player_web_view);
        webView.setPlayStyle(PlayStyle.Default);
        webView.setIFramePlayCooperation(this);
        webView.getSettings().setAllowFileAccess(true); // downloaded videos play from their files
        tipLayer = (UiPlayerTipLayer) findViewById(R.id.player_tip_layer);
        tipLayer.setPlayStyle(PlayStyle.Default);
        tipLayer.setMediator(mediator);
        // The Player is both the mediator's listener and the tip layer's UI cooperation, so taps
        // on the tip layer reach Player.dispatchEvent.
        Player player = new Player();
        player.setPlayerListener(mediator);
        tipLayer.setPlayerUICooperation(player);

        // With no such extra this is null, and play() then returns without loading or showing
        // anything.
        videoSource.setPlayingVideo((VideoModel) getIntent().getSerializableExtra(EXTRA_VIDEO));
        // After recreation the fragment manager brings the details back, so a new one is added
        // only when the container is empty; otherwise two would be stacked.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.player_details_container);
        if (fragment == null) {
            fragment = new KgPlayerDetailsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.player_details_container, fragment).commit();
        }
        // Whatever sits in the container must be a PlayerDetailsCallback, or this cast throws.
        details = (PlayerDetailsCallback) fragment;
        details.setPlayerDetailsCooperation(this);
        findViewById(R.id.player_more_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                details.showMoreOperateDialog();
            }
        });
        // Called last, once the web view, tip layer and details are all bound.
        play();
    }

    /**
     * Plays the source's video, or shows the tip that keeps it from playing. A downloaded video
     * (LocalVideo) plays its file, which needs no network; a file page reports no readiness, so
     * no loading tip waits for it.
     */
    private void play() {
        VideoModel video = videoSource.getPlayingVideo();
        if (video == null) {
            return;
        }
        // Sends the old video's pending report; when playVideo already did so, the flag is cleared
        // and this does nothing.
        endPlay();
        PlayerFlags.started = true;
        tipLayer.bindVideoInfo(videoSource);
        boolean local = video.getVideoType() == VideoType.LocalVideo;
        String url = local ? Uri.fromFile(new File(video.getPath())).toString() : video.getVideoUrl();
        String network = NetworkState.getNetworkType(this);
        // Network checks apply only to remote videos and run in order: no network, then mobile
        // data without consent, then a missing URL; a local video with no network goes straight to
        // the URL check.
        if (!local && "none".equals(network)) {
            tipLayer.showTip(UiPlayerTipLayer.TipType.NetNone, null, false);
        } else if (!local && "mobile".equals(network) && !PlayerFlags.cellularPlayAllowed) {
            tipLayer.showTip(UiPlayerTipLayer.TipType.StopLoad4NetWork, null, false);
        } else if (TextUtils.isEmpty(url)) {
            tipLayer.showTip(UiPlayerTipLayer.TipType.ErrorRetry, null, false);
        } else {
            if (local) {
                tipLayer.hideTipLayer();
            } else {
                tipLayer.showTip(UiPlayerTipLayer.TipType.Loading, null, false);
            }
            // Statistics start and the report becomes pending only when a page is really loaded;
            // the three tip branches leave nothing for endPlay to send.
            StatisticsManager.getInstance().onPlayStart();
            playReportPending = true;
            webView.loadUrl(url);
        }
    }

    /** The play ends (played out, another video, or the screen left): its statistics go out once. */
    private void endPlay() {
        if (playReportPending) {
            playReportPending = false;
            // The play is reported for the video in the source at that moment, so callers must end
            // the play before replacing the video.
            StatisticsManager.getInstance().onPlayEnd(videoSource.getPlayingVideo(), 0, 0);
        }
    }

    private void stop() {
        // A blank page halts the web playback; it does not touch playReportPending, so a stopped
        // play is still reported later by endPlay.
        webView.loadUrl("about:blank");
    }

    @Override
    public void onBuffering(boolean show) {
        StatisticsManager.getInstance().onBuffering(show);
        if (show) {
            tipLayer.showTip(UiPlayerTipLayer.TipType.Loading, null, false);
        } else if (tipLayer.getCurrentTipLayerType() == UiPlayerTipLayer.TipType.Loading) {
            tipLayer.hideTipLayer();
        }
    }

    /** 4224 ready, 4225 the page failed to load, 4226 error, 4227 played to the end (IFramePlayWebView's codes). */
    @Override
    public void onPlayStatus(int status) {
        if (status == 4224) {
            StatisticsManager.getInstance().onPlayPrepare();
            StatisticsManager.getInstance().onPlayResume();
            tipLayer.hideTipLayer();
            details.onPlayerStatusChange(3);
        } else if (status == 4225 || status == 4226) {
            tipLayer.showTip(UiPlayerTipLayer.TipType.ErrorRetry, null, false);
        } else if (status == 4227) {
            // The report goes out here, so a later onDestroy or next play finds nothing pending
            // and sends no second one.
            endPlay();
            tipLayer.showTip(UiPlayerTipLayer.TipType.PlayCompletion, null, false);
        }
    }

    private void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        // Landscape, the full-screen window and the hidden details are switched together, then the
        // tip layer is told.
        NetworkUtils.setLandscape(this, fullScreen);
        NetworkUtils.setFullScreen(this, fullScreen);
        findViewById(R.id.player_details_container).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        tipLayer.onScreenChanged(fullScreen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        webView.onResume();
        // Resume statistics count only while a started play has not yet been reported.
        if (playReportPending) {
            StatisticsManager.getInstance().onPlayResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        webView.onPause();
        StatisticsManager.getInstance().onPlayPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static flags are cleared before the play is reported and the page blanked.
        isShowing = false;
        isFullScreen = false;
        endPlay();
        stop();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then lets the details consume it through keyBack, and
        // only then closes the screen.
        if (isFullScreen) {
            setFullScreen(false);
        } else if (details == null || !details.keyBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public PlayerVideoSource getVideoSource() {
        return videoSource;
    }

    @Override
    public void playVideo(FeedItem feedItem, VideoModel videoModel) {
        // The old video is reported before the source is replaced, since endPlay reads the
        // source's current video.
        endPlay();
        videoSource.setPlayingVideo(videoModel);
        play();
    }

    @Override
    public void setVideoInfo(FeedItem feedItem) {
    }

    @Override
    public void onVideoInfoUpdated() {
        // Rebinds so the tip layer shows the title and other info the details just filled in.
        tipLayer.bindVideoInfo(videoSource);
    }

    @Override
    public void setRelatedVideos(List<FeedItem> relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    @Override
    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
    }

    @Override
    public AdInfo getAdInfo() {
        return null;
    }

    @Override
    public void queryVideoData() {
        // Restarts the same video from the source through the full play() checks.
        play();
    }

    /**
     * The player's side of the mediator: answers the tip layer's taps and commands and hands it the
     * playing video.
     */
    private class Player extends PlayerBase implements PlayerControl {

        Player() {
            super(PlayerActivityV2.this, PlayStyle.Default, null);
        }

        @Override
        protected void dispatchEvent(MediatorEvent event, MediatorParams params) {
            // Retry and reload both go through play(), so tips and statistics are reset the same
            // way as a first play.
            if (event == MediatorEvent.user_click_retry_play || event == MediatorEvent.user_click_reload_play) {
                play();
            } else if (event == MediatorEvent.user_click_stop_play) {
                stop();
            } else if (event == MediatorEvent.user_keyBack) {
                // The mediator's back key takes the same path as the hardware back button.
                onBackPressed();
            } else if (event == MediatorEvent.user_toggleScreen) {
                // Flips the current state, for example from portrait to landscape full screen.
                PlayerActivityV2.this.setFullScreen(!isFullScreen);
            }
        }

        @Override
        protected Object queryData(PlayerDataKey key) {
            // Only the play data key is answered; the tip layer reads the video source through it.
            return key == PlayerDataKey.play_PlayData ? videoSource : null;
        }

        /**
         * 5: whether the next related video is offered when this one ends (1 yes), 6: whether it
         * plays by itself (1 yes), 7: play it now, 3: don't play it by itself, 2: share the video
         * (the details' share button does it).
         */
        @Override
        public int handleCommand(int command) {
            // Worked out on each call, so it follows the latest list the details set.
            boolean hasNext = relatedVideos != null && !relatedVideos.isEmpty();
            switch (command) {
                case 5:
                    return hasNext ? 1 : 0;
                case 6:
                    // For example, enabled here but the details disallow it: the answer is 0.
                    return autoPlayEnabled && details.allowAutoPlayNextVideo() ? 1 : 0;
                case 3:
                    // Stays off until the details call setAutoPlayEnabled(true).
                    autoPlayEnabled = false;
                    return 0;
                case 2:
                    findViewById(R.id.movie_share_img).performClick();
                    return 0;
                case 7:
                    if (hasNext) {
                        // Plays the first related video, then asks the details to reset and fetch
                        // content for it.
                        FeedItem next = relatedVideos.get(0);
                        playVideo(next, DefaultCardEventListener.toVideoModel(PlayerActivityV2.this, false, next));
                        details.resetAndGetNewContent(false);
                    }
                    return 0;
                default:
                    return 0;
            }
        }

        @Override
        public int getRatio(int position) {
            return 0;
        }

        @Override
        public void setSource(ThirdPartyHelper.Callback callback, int position) {
        }

        @Override
        public PlayerVideoSource getPlayer() {
            return videoSource;
        }

        @Override
        public void setMode(int mode) {
        }

        @Override
        public void release() {
            // Releasing only blanks the page; any pending report is left to endPlay.
            stop();
        }

        @Override
        public void seekTo(int position) {
        }
    }
}
