/*
 * Provides a full-size black overlay on the video player that shows one tip state at a time: a
 * loading spinner, a message with a retry link, a play button, a cellular-data warning, or the
 * end-of-play panel. That panel can be replay/share, an auto-next countdown ring, or a download
 * guide. showTip is the central entry point: it filters repeated and network tips, hides every
 * child view, records the new type in tipType and then reveals the views for that type.
 * hideTipLayer clears the layer and resets tipType to null. Clicks, seek gestures and mediator
 * events are routed back out as mediator events or numbered commands to the PlayerControl, so
 * setMediator and setPlayerUICooperation should be called before the user can interact. Shared
 * state includes tipType, the static skipNetTip flag and the cellular permission flags in
 * PlayerFlags.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanveto.player.R;
import com.daldevik.miniplayer.MiniPlayerManager;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerFlags;
import com.daldevik.view.PercentRing;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.common.DeviceInfo;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.index.base.PlayStatusManager;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.update.UpdateManager;
import com.kg.v1.log.Logger;
import com.kg.v1.utils.NetworkUtils;
import com.kuaigeng.video.image.loader.core.ImageLoader;

/**
 * Touch and click handling depend on playStyle, which stays null until setPlayStyle is called.
 */
public class UiPlayerTipLayer extends RelativeLayout implements View.OnClickListener {

    private ImageView loadingImage;
    private com.kg.v1.view.LoadingDrawable loadingDrawable;
    private TextView contentText;
    private TextView retryText;
    private ImageView playImage;
    private ImageView backImage;
    private TextView titleText;
    private View titleArea;

    private PlayStyle playStyle;

    private ImageView posterImage;
    private View posterCover;

    /**
     * Null means no tip is being tracked. It is set only by showTip and cleared by hideTipLayer
     * and by the cancel button of the cellular dialog. Both onClick and the showTip filters branch
     * on it.
     */
    private TipType tipType;

    private View completionArea;
    private View playShareText;
    private View reSplitLine;
    /**
     * Created by setMediator as a MediatorListener, so this layer both sends events through it and
     * receives events in onEvent. It stays null until setMediator is called.
     */
    private com.kg.v1.player.mediator.MediatorBase mediator;
    /**
     * Holds the one cellular warning dialog this layer tracks. It is checked before a new one is
     * shown and dismissed when a Wi-Fi or no-network tip arrives or the layer is hidden.
     */
    private Dialog cellularDialog;
    /**
     * Receives numbered commands through handleCommand. For commands 5 and 6 the return value is
     * compared with 1 and read as a yes/no answer.
     */
    private com.daldevik.module.primaryplayer.PlayerControl playerUiCooperation;

    private View autoPlayNextTip;
    private ImageView nextPlayImage;
    private ImageView retryPlayImage;

    private PercentRing percentRing;
    private ImageView nextPlayCancelImage;
    private TextView nextPlayNameText;
    private TextView nextPlayFromText;
    private TextView nextPlayTipText;

    private SeekBar progressSeekBar;
    private TextView durationText;
    private ImageView toLandscapeImage;
    private ImageView floatPlayImage;
    private View bottomArea;

    private View centerDownLayout;

    private Button centerDownButton;

    /**
     * Time of the last accepted click, used by onClick to drop taps that come too quickly.
     */
    private long lastClickTime;

    /**
     * StopLoad4NetWork, NetNone and NetWifi form the network group tested by isNetworkTip and
     * filtered specially in showTip.
     */
    public enum TipType {
        Loading, // 加载中
        SimpleText, // 显示文案
        StopLoad4NetWork,
        NetNone,
        NetWifi,
        ErrorRetry,
        ErrorForRequestNextVideoFail,
        PlayCompletion, // 播放结束
        WaitingPlay
    }

    public UiPlayerTipLayer(Context context) {
        this(context, null);
    }

    public UiPlayerTipLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerTipLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Stops the spinner animation when the view leaves the window, so it does not keep running off
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }

    /**
     * Returning true consumes the touch so it never reaches views below the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Float and Friends styles get normal view touch handling. Other styles get it only when
        // the play view status is 1 and the full player activity is not showing; otherwise every
        // touch is swallowed.
        if((playStyle==PlayStyle.Float) || (playStyle==PlayStyle.Friends)){
            return super.onTouchEvent(event);
        }else{
            if (PlayStatusManager.getInstance().getPlayViewStatus() == 1 && !PlayerActivityV2.isShowing) {
                return super.onTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Debounces clicks. With an accepted click at 1000 ms, a tap at 1150 ms is dropped and one
        // at 1250 ms passes. Only accepted clicks update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.player_top_back_img) {
            //按返回键
            if (mediator != null) {
                mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_keyBack, null);
            }
        } else if (v.getId() == R.id.tip_retry_tx) {
            // The retry link means different things depending on the current tip. For an error,
            // the spinner is shown first so the user gets feedback before the mediator restarts
            // playback.
            if (tipType == TipType.ErrorRetry) {
                showTip(TipType.Loading, null, true);
                if (mediator != null) {
                    //播放断了,点击重新加载
                    mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_retry_play, null);
                }
                StatisticsManager.getInstance().reportVideoRetryPlayClick(3);
            } else if (isNetworkTip()) {
                if (tipType == TipType.StopLoad4NetWork) {
                    // 允许使用移动网络播放
                    PlayerFlags.cellularPlayAllowed = true;
                    PlayerFlags.cellularLoadAllowed = true;
                }
                hideTipLayer();

                if (mediator != null) {
                    mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_reload_play, null);
                }

            } else if (tipType == TipType.ErrorForRequestNextVideoFail) {
                showTip(TipType.Loading, null, true);

                //请求时报错,重新请求
                if (playerUiCooperation != null) {
                    playerUiCooperation.handleCommand(9);
                }
            }

        } else if (v.getId() == R.id.tip_play_share_tx) {
            //分享视频
            if (playerUiCooperation != null) {
                playerUiCooperation.handleCommand(2);
            }
        } else if (v.getId() == R.id.tip_re_play_tx) {
            //点击重播视频
            showTip(TipType.Loading, null, true);
            if (mediator != null) {
                com.kg.v1.player.mediator.MediatorParams params = new com.kg.v1.player.mediator.MediatorParams();
                params.setFlag(true);
                mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_retry_play, params);
            }
            StatisticsManager.getInstance().reportVideoRetryPlayClick(3);

        } else if (v.getId() == R.id.kg_down_center_btn || v.getId() == R.id.kg_down_img) {
            // Swaps the download guide for the normal completion panel, starts download entry 1,
            // and then notifies the controller with command 12.
            centerDownLayout.setVisibility(GONE);
            completionArea.setVisibility(View.VISIBLE);
            UpdateManager.startDownload(getContext().getApplicationContext(), 1);
            if (playerUiCooperation != null) {
                playerUiCooperation.handleCommand(12);
            }

        } else if (v.getId() == R.id.tip_play_img) {
            //播放按钮
            if (tipType == null) {
                com.kg.v1.player.mediator.MediatorParams params = new com.kg.v1.player.mediator.MediatorParams();
                params.setFlag(true);
                mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_retry_play, params);

            } else if (tipType == TipType.WaitingPlay) {
                if (mediator != null) {
                    mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_retry_play, null);
                }
            } else {
                showCellularDialog();
            }
        } else if (v.getId() == R.id.pretend_tip_retry_play_img) {
            // Also reached from ProgressSeekListener through performClick after a seek. The
            // spinner is shown, command 4 goes to the controller, and then a flagged retry is
            // sent.
            showTip(TipType.Loading, null, true);
            if (playerUiCooperation != null) {
                playerUiCooperation.handleCommand(4);
            }
            if (mediator != null) {
                com.kg.v1.player.mediator.MediatorParams params = new com.kg.v1.player.mediator.MediatorParams();
                params.setFlag(true);
                mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_retry_play, params);
            }

            StatisticsManager.getInstance().reportVideoRetryPlayClick(3);

        } else if (v.getId() == R.id.pretend_tip_player_to_landscape_img) {
            //按下全屏按钮
            if (mediator != null) {
                mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_toggleScreen, null);
            }
        } else if (v.getId() == R.id.pretend_tip_player_float_play_img) {
            //按下悬浮小窗播放
            if (MiniPlayerManager.checkFloatPermission((Activity) getContext())) {
                if (mediator != null) {
                    mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_changeToFloatPlay, null);
                }
            }
        } else if (v.getId() == R.id.next_play_video_cancel_tip) {
            // Cancelling the countdown brings back the replay/share panel. updateLayout must run
            // afterwards because the back button and title visibility there depend on whether
            // autoPlayNextTip is visible.
            completionArea.setVisibility(View.VISIBLE);
            autoPlayNextTip.setVisibility(View.GONE);
            if (playerUiCooperation != null) {
                //取消自动播放
                playerUiCooperation.handleCommand(3);
            }
            updateLayout();
        } else if (v.getId() == R.id.next_play_video_img) {
            if (playerUiCooperation != null) {
                //播放下一个
                playerUiCooperation.handleCommand(7);
            }
        }
    }

    /**
     * Builds the view tree once from the constructor, so every field used elsewhere is set before
     * any public method runs.
     */
    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.black));

        // Inflating with this as root attaches the layout's children to this layer, which is why
        // findViewById on this and on container find the same views.
        View container = View.inflate(getContext(), R.layout.player_ui_popupwindow_tip, this);
        loadingImage = (ImageView) container.findViewById(R.id.tip_content_loading_pb);
        // The spinner drawable is configured here but only started by showTip for the Loading
        // type, and it is stopped on every other tip change.
        loadingDrawable = new com.kg.v1.view.LoadingDrawable(getContext(), loadingImage);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.setSizeType(0);
        loadingDrawable.setProgressRotation(1.0f);
        loadingDrawable.setStartEndTrim(0.0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingImage.setImageDrawable(loadingDrawable);

        contentText = (TextView) container.findViewById(R.id.tip_content_tx);
        retryText = (TextView) container.findViewById(R.id.tip_retry_tx);

        playImage = (ImageView) container.findViewById(R.id.tip_play_img);
        backImage = (ImageView) container.findViewById(R.id.player_top_back_img);

        backImage.setOnClickListener(this);
        titleText = (TextView) container.findViewById(R.id.player_title_textview);
        titleArea = container.findViewById(R.id.ui_player_tip_layer_title_area);
        posterImage = (ImageView) container.findViewById(R.id.tip_movie_poster_img);
        posterCover = container.findViewById(R.id.tip_movie_poster_img_cover);
        completionArea = container.findViewById(R.id.tip_completion_area);
        playShareText = container.findViewById(R.id.tip_play_share_tx);
        reSplitLine = container.findViewById(R.id.tip_re_split_line);

        playShareText.setOnClickListener(this);
        View videoRePlayText = container.findViewById(R.id.tip_re_play_tx);
        videoRePlayText.setOnClickListener(this);
        retryText.setOnClickListener(this);
        playImage.setOnClickListener(this);

        centerDownLayout = findViewById(R.id.kg_player_center_down_ly);
        findViewById(R.id.kg_down_img).setOnClickListener(this);
        centerDownButton = (Button) findViewById(R.id.kg_down_center_btn);
        centerDownButton.setOnClickListener(this);

        autoPlayNextTip = container.findViewById(R.id.auto_play_next_tip);
        nextPlayNameText = (TextView) container.findViewById(R.id.next_play_video_name_tx);
        nextPlayCancelImage = (ImageView) container.findViewById(R.id.next_play_video_cancel_tip);
        nextPlayFromText = (TextView) container.findViewById(R.id.next_play_video_from_tip);

        nextPlayImage = (ImageView) container.findViewById(R.id.next_play_video_img);
        percentRing = (PercentRing) container.findViewById(R.id.next_play_percent_ring);
        nextPlayTipText = (TextView) container.findViewById(R.id.next_play_video_tip);
        retryPlayImage = (ImageView) container.findViewById(R.id.pretend_tip_retry_play_img);

        progressSeekBar = (SeekBar) container.findViewById(R.id.pretend_tip_play_progress);
        // Seeking on the tip-layer progress bar is how a user restarts playback at a chosen point;
        // see ProgressSeekListener.
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener());

        durationText = (TextView) container.findViewById(R.id.pretend_tip_durationTime);
        toLandscapeImage = (ImageView) container.findViewById(R.id.pretend_tip_player_to_landscape_img);
        toLandscapeImage.setOnClickListener(this);
        floatPlayImage = (ImageView) findViewById(R.id.pretend_tip_player_float_play_img);
        floatPlayImage.setOnClickListener(this);
        bottomArea = container.findViewById(R.id.pretend_tip_controller_bottom_area);

        nextPlayCancelImage.setOnClickListener(this);
        nextPlayImage.setOnClickListener(this);
        retryPlayImage.setOnClickListener(this);

    }

    /**
     * Shows at most one cellular warning at a time; a second request while it is up is only
     * logged. Either dialog style gives the same outcomes: confirm grants cellular playback and
     * reloads, and cancel stops playback.
     */
    private void showCellularDialog() {
        if (cellularDialog != null && cellularDialog.isShowing()) {
            Logger.info("network", "cellular network dialog is showing,so ignore");
            return;
        }

        // ThirdPartyHelper decides which of the two dialog styles is used.
        if(ThirdPartyHelper.useCellularConfirmDialog()){
            cellularDialog = com.kg.v1.toast.ToastManager.getInstance().showConfirmDialog((Activity) getContext(), getResources().getString(R.string.tip_cellular_network), false,
                    getResources().getString(R.string.tip_cellular_network_content),
                    getResources().getString(R.string.kg_common_confirm),
                    getResources().getString(R.string.kg_common_cancel),
                    // 确定
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resumeAfterConfirm();
                        }
                    },
                    // 取消播放
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mediator != null) {
                                mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_stop_play, null);
                            }
                            // After a cancel, the layer stays visible with tipType null, so a
                            // later tap on the play image takes the null branch in onClick.
                            tipType = null;
                        }
                    }, null, null);
            // Only the confirm-style dialog is made non-cancelable, which forces the user to pick
            // one of its buttons.
            cellularDialog.setCancelable(false);

        }else{

            //显示3G/2G警告弹窗
            cellularDialog = com.kg.v1.dialog.DialogUtil.showDialog((Activity) getContext(),
                    getResources().getString(R.string.tip_stop_load_for_mobile_data),
                    getResources().getString(R.string.tip_continue_play),
                    getResources().getString(R.string.tip_abort_play),
                    // 继续播放
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resumeAfterConfirm();
                        }
                    }, // 取消播放
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mediator != null) {
                                mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_stop_play, null);
                            }
                            tipType = null;
                        }
                    }, false);
        }

    }

    /**
     * Shares its steps with the network-tip branch of onClick: it sets both cellular flags, hides
     * the layer and then sends the reload event.
     */
    private void resumeAfterConfirm() {
        // 用户确认使用移动网络后继续播放
        PlayerFlags.cellularPlayAllowed = true;
        PlayerFlags.cellularLoadAllowed = true;
        hideTipLayer();
        if (mediator != null) {
            mediator.sendEvent(com.kg.v1.player.mediator.MediatorEvent.user_click_reload_play, null);
        }
    }

    /**
     * updateLayout reads the orientation itself from NetworkUtils.isLandscape, so the argument
     * does not change the result.
     */
    public void onScreenChanged(boolean landscape) {
        updateLayout();
    }

    /**
     * playStyle must not be null here because it is logged with toString in debug builds.
     */
    public void setPlayStyle(PlayStyle playStyle) {
        if(Logger.isDebug()){
            Logger.verbose("setPlayStyle ----", playStyle.toString());
        }
        this.playStyle = playStyle;
        // Square style outside compact mode pushes the completion panel down by a top padding. No
        // other style resets that padding.
        if (playStyle == PlayStyle.Square) {
            if (!ConfigUtils.isSquareCompactMode()) {
                int paddingTop0 = (int) getResources().getDimension(R.dimen.margin_30);
                completionArea.setPadding(0, paddingTop0, 0, 0);
            }
        }
    }


    /**
     * Because tipType becomes null, the next showTip call of any type counts as a change and
     * rebuilds the views.
     */
    public void hideTipLayer() {
        if (cellularDialog != null && cellularDialog.isShowing()) {
            cellularDialog.dismiss();
            cellularDialog = null;
        }
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        setVisibility(GONE);
        tipType = null;
        percentRing.reset();
    }


    //数据的绑定
    public void bindVideoInfo(PlayerVideoSource videoSource) {
        if (videoSource != null && videoSource.getVideoModel() != null) {
            VideoModel videoModel = videoSource.getVideoModel();
            ImageLoader.getInstance().displayImage(videoSource.getVideoModel().getPosterUrl(), posterImage, com.kg.v1.common.ImageOptions.getPosterOptions());
            titleText.setText(videoSource.getTitle());

            //下一条视频
            nextPlayNameText.setText(videoSource.getTitle());
            nextPlayFromText.setText(videoSource.getVideoModel().getSourceName());

            // The share button and its divider are hidden for ad videos, for the View style, and
            // for Default-style local videos with an empty video id.
            if ((VideoType.ADVideo == videoModel.getVideoType())
                    || playStyle == PlayStyle.View
                    || ((playStyle == PlayStyle.Default
                    && videoModel.getVideoType() == VideoType.LocalVideo)
                    && TextUtils.isEmpty(videoModel.getVideoId()))) {
                reSplitLine.setVisibility(GONE);
                playShareText.setVisibility(GONE);
            } else {
                reSplitLine.setVisibility(VISIBLE);
                playShareText.setVisibility(VISIBLE);
            }

            //悬浮播放
            if (!ThirdPartyHelper.isFloatPlayHidden() && ConfigUtils.isFloatPlayEnabled() && !TextUtils.isEmpty(videoSource.getVideoModel().getVideoId())) {
                floatPlayImage.setVisibility(VISIBLE);
            } else {
                floatPlayImage.setVisibility(GONE);
            }


        } else {
            titleText.setText("");

            //下一条视频
            nextPlayNameText.setText("");
            nextPlayFromText.setText("");
            posterImage.setImageDrawable(null);
        }

    }

    public TipType getCurrentTipLayerType() {
        return tipType;
    }


    /**
     * Used by onClick to route the retry link and by showTip to decide whether network filtering
     * applies.
     */
    public boolean isNetworkTip() {
        return tipType == TipType.StopLoad4NetWork
                || tipType == TipType.NetNone
                || tipType == TipType.NetWifi;
    }

    /**
     * @param type  与当前类型相同时(SimpleText除外)不做处理
     * @param extra 默认不需要传递,特殊需要时使用
     * @throws IllegalArgumentException 参数type必须不为空,否则抛出异常
     */
    public void showTip(TipType type, String extra, boolean byUser) {
        if(Logger.isDebug()){
            Logger.debug("UiPlayerTipLayer","type = "+type+" ; extra = "+extra+"; byUser = "+byUser);
        }
        if (type == null) {
            throw new IllegalArgumentException("param TipLayerType is null");
        }
        // A repeated SimpleText is never treated as the same tip, because each call may carry a
        // different message.
        boolean current = tipType == type && type != TipType.SimpleText; //  SimpleText是传入不同提示文案
        if (current) {

            // 加载动画未运行时重新启动
            if (tipType == TipType.Loading && loadingDrawable != null && !loadingDrawable.isRunning()) {
                // The spinner is stopped before being started again, so a repeated Loading tip can
                // restart an animation that had stopped.
                loadingDrawable.stop();
                loadingDrawable.start();
            }

            if (Logger.isDebug()) {
                Logger.info("UiPlayerTipLayer", "show tip ignore, same tip type");
            }
        } else {
            // The filter applies only when moving from a non-network tip to a network tip. For
            // example, current ErrorRetry with type NetWifi, byUser false and skipNetTip false
            // returns without changing anything. Setting skipNetTip to true lets that one call
            // through and resets the flag.
            if (type == TipType.NetNone || type == TipType.NetWifi || type == TipType.StopLoad4NetWork) {  /// 考虑网络的切换
                if (!isNetworkTip()) { // 当前没有网络的提示类
                    // 跳过一次网络提示的过滤
                    if (skipNetTip) {
                        skipNetTip = false;
                    } else {
                        if (!byUser) {
                            if (tipType == TipType.ErrorRetry
                                    || tipType == TipType.PlayCompletion
                                    || tipType == TipType.WaitingPlay
                                    || tipType == TipType.ErrorForRequestNextVideoFail
                                    ) {
                                Logger.info("UiPlayerTipLayer", "show tip ignore, net change  but current not play");

                                return;
                            }
                        }
                    }

                }
            }

            // Full-size styles show the cellular question as a dialog, while Float and Friends
            // show it inline as text plus a retry link. A Wi-Fi or no-network tip closes a pending
            // cellular dialog because that question no longer applies.
            if (playStyle != PlayStyle.Float && playStyle != PlayStyle.Friends) {
                if (type == TipType.StopLoad4NetWork) {
                    showCellularDialog();
                }
                if ((type == TipType.NetWifi || type == TipType.NetNone)
                        && cellularDialog != null && cellularDialog.isShowing()) {
                    cellularDialog.dismiss();
                    cellularDialog = null;
                }
            }

            // tipType is recorded before the views change, so the switch and later clicks see the
            // new type.
            tipType = type;

            // Every optional child is hidden and the countdown ring is reset, so each case below
            // only needs to turn on its own views.
            setVisibility(VISIBLE);
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
            loadingImage.setVisibility(GONE);
            retryText.setVisibility(GONE);
            contentText.setVisibility(GONE);
            playImage.setVisibility(GONE);
            autoPlayNextTip.setVisibility(GONE);
            percentRing.reset();
            if (completionArea.getVisibility() == VISIBLE) {
                completionArea.setVisibility(GONE);
            }

            if (centerDownLayout.getVisibility() == VISIBLE) {
                centerDownLayout.setVisibility(GONE);
            }
            // The poster cover is shown by default, and only Loading removes it.
            posterCover.setVisibility(View.VISIBLE);

            switch (tipType) {
                case Loading:
                    posterCover.setVisibility(View.GONE);
                    loadingImage.setVisibility(VISIBLE);
                    if (loadingDrawable != null) {
                        loadingDrawable.start();
                    }
                    break;
                case SimpleText:
                    contentText.setText(extra);
                    contentText.setVisibility(VISIBLE);
                    break;
                case StopLoad4NetWork:
                    if (playStyle == PlayStyle.Float || playStyle == PlayStyle.Friends) {
                        contentText.setText(getContext().getString(R.string.tip_stop_load_for_mobile_data));
                        contentText.setVisibility(VISIBLE);
                        retryText.setText(getContext().getString(R.string.tip_click_to_video_for_play));
                        retryText.setVisibility(VISIBLE);
                    } else {
                        playImage.setVisibility(VISIBLE);
                    }

                    break;
                // These cases fall through on purpose. NetNone with no extra gets the
                // no-connection text, and the NetWifi and error checks then find extra non-empty
                // and keep it. All four types end up with the same message-plus-retry layout, with
                // the error text as the final default.
                case NetNone: // 网络提示
                    if (TextUtils.isEmpty(extra)) {
                        extra = ImageOptions.getAppContext().getString(R.string.net_tip_no_connect);
                    }
                case NetWifi:
                    if (TextUtils.isEmpty(extra)) {
                        extra = ImageOptions.getAppContext().getString(R.string.net_tip_wifi_connect);
                    }
                case ErrorRetry:
                case ErrorForRequestNextVideoFail: {

                    extra = TextUtils.isEmpty(extra) ? ImageOptions.getAppContext().getString(R.string.tip_stop_play_for_error) : extra;
                    contentText.setText(extra);
                    contentText.setVisibility(VISIBLE);
                    retryText.setText(getContext().getString(R.string.tip_click_to_video_for_retry));
                    retryText.setVisibility(VISIBLE);
                    break;
                }
                case WaitingPlay:
                    playImage.setVisibility(VISIBLE);
                    break;
                case PlayCompletion: {
                    // The download guide uses update entry 1. It appears only when
                    // ThirdPartyHelper enables it, the entry exists with switchState 1, and a
                    // specific package is not installed; otherwise the normal completion UI is
                    // built.
                    UpdateManager.UpdateFullInfo updateFullInfo = UpdateManager.updateList == null ? null : UpdateManager.updateList.get(1);
                    if (!ThirdPartyHelper.isDownloadGuideEnabled() ||
                            updateFullInfo == null
                            || updateFullInfo.switchState != 1
                            || DeviceInfo.isAppInstalled(getContext().getApplicationContext(), "com.yixia.miaokan")) {

                        // Command 5 returning 1 selects the auto-next countdown instead of the
                        // replay/share panel. In that branch playerUiCooperation is known to be
                        // non-null when command 6 is sent.
                        boolean previewStatus = playerUiCooperation != null && 1 == playerUiCooperation.handleCommand(5);
                        Logger.warn("播放完成了---------------",""+previewStatus);
                        if (previewStatus) {
                            titleText.setVisibility(View.GONE);
                            titleArea.setBackgroundColor(getResources().getColor(R.color.transparent));

                            autoPlayNextTip.setVisibility(VISIBLE);
                            // The countdown ring runs only when command 6 also returns 1;
                            // otherwise it stays reset.
                            boolean cacelAutoState = 1 == playerUiCooperation.handleCommand(6);
                            if (cacelAutoState) {
                                percentRing.start();
                            } else {
                                percentRing.reset();
                            }

                        } else {
                            completionArea.setVisibility(VISIBLE);
                            // Commands 10 and 13 tell the controller which completion panel was
                            // shown.
                            updateLayout();
                            if (playerUiCooperation != null) {
                                playerUiCooperation.handleCommand(10);
                            }
                        }
                    } else {

                        centerDownButton.setText(updateFullInfo.buttonText);
                        // Color.parseColor throws on a string it cannot parse, so buttonTextColor
                        // must hold a valid color string such as #RRGGBB.
                        centerDownButton.setTextColor(Color.parseColor(updateFullInfo.buttonTextColor));
                        centerDownLayout.setVisibility(View.VISIBLE);

                        if (playerUiCooperation != null) {
                            playerUiCooperation.handleCommand(13);
                        }
                    }
                }
                break;
                default:
                    break;
            }

        }
    }

    public void onPlayPosition(int position) {
    }


    /**
     * Receives mediator events for the player passed to setMediator.
     */
    private class MediatorListener extends com.kg.v1.player.mediator.MediatorBase {

        public MediatorListener(com.kg.v1.player.mediator.PlayerMediator play) {
            super(play);
        }

        @Override
        protected void onEvent(com.kg.v1.player.mediator.MediatorEvent event, com.kg.v1.player.mediator.MediatorParams params) {
            // A change in the auto-next condition only affects an already visible countdown. The
            // ring starts when the event flag is set and command 6 returns 1, and is reset
            // otherwise.
            if (com.kg.v1.player.mediator.MediatorEvent.auto_play_next_condition_change == event) {
                if (autoPlayNextTip.getVisibility() == VISIBLE) {
                    boolean cancelAutoState = params.getFlag();
                    if (cancelAutoState && 1 == playerUiCooperation.handleCommand(6)) {
                        percentRing.start();
                    } else {
                        percentRing.reset();
                    }
                }
            } else if (com.kg.v1.player.mediator.MediatorEvent.user_changeToFloatPlay == event) {
                UiPlayerTipLayer.this.showTip(TipType.WaitingPlay, null, true);
            }
        }
    }


    /**
     * Dragging the tip-layer progress bar first stops the countdown ring and sends command 4.
     * Releasing it stores the chosen progress under the playing video's id and then triggers the
     * retry image, which runs the same restart path as a manual retry.
     */
    private class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            percentRing.reset();
            if (playerUiCooperation != null) {
                playerUiCooperation.handleCommand(4);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int seekToPosition = seekBar.getProgress();

            if (mediator != null) {
                PlayerVideoSource videoSource = (PlayerVideoSource) mediator.getData(com.kg.v1.player.mediator.PlayerDataKey.play_PlayData);
                if (videoSource != null && videoSource.getPlayingVideo() != null) {
                    // The position is saved only when a mediator is set and the play data has a
                    // playing video.
                    ConfigUtils.savePlayPosition(videoSource.getPlayingVideo().getVideoId(), seekToPosition);
                }
            }

            retryPlayImage.performClick();
        }
    }


    /**
     * Lays out the auto-next and title views for the current style and orientation. Callers must
     * run it after changing autoPlayNextTip visibility, because the back button and title are
     * derived from it.
     */
    private void updateLayout() {
        if(Logger.isDebug()){
            Logger.verbose("checkUi----",playStyle.toString());
            Logger.verbose("getPlayerViewStatus----",""+PlayStatusManager.getInstance().getPlayViewStatus());
        }
        boolean isWideScreen = NetworkUtils.isLandscape(getContext());
        nextPlayCancelImage.setImageResource(isWideScreen ? R.drawable.auto_play_cancel_h_selector : R.drawable.auto_play_cancel_v_selector);
        nextPlayFromText.setVisibility(isWideScreen ? VISIBLE : GONE);
        // Friends style hides every auto-next and share control.
        if (PlayStyle.Friends == playStyle) {
            nextPlayCancelImage.setVisibility(View.GONE);
            nextPlayFromText.setVisibility(View.GONE);
            nextPlayImage.setVisibility(View.GONE);
            nextPlayTipText.setVisibility(View.GONE);
            nextPlayNameText.setVisibility(View.GONE);

            reSplitLine.setVisibility(View.GONE);
            playShareText.setVisibility(View.GONE);
            percentRing.setVisibility(View.GONE);
        } else if (PlayStyle.Float == playStyle) {
            nextPlayCancelImage.setImageResource(R.drawable.auto_play_cancel_v_selector);
            nextPlayFromText.setVisibility(View.GONE);
            nextPlayImage.setImageResource(R.drawable.auto_play_play_v_selector);
            nextPlayTipText.setVisibility(View.INVISIBLE);
            nextPlayNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            reSplitLine.setVisibility(View.GONE);
            playShareText.setVisibility(View.GONE);

            int offset = (int) getResources().getDimension(R.dimen.margin_20);
            nextPlayCancelImage.setPadding(0, offset, 0, 0);
            bottomArea.setVisibility(View.GONE);
            nextPlayNameText.setPadding(offset, 0, offset, 0);

            ViewGroup.LayoutParams ringParams = percentRing.getLayoutParams();
            ringParams.width = (int) getResources().getDimension(R.dimen.margin_50);
            ringParams.height = ringParams.width;
            percentRing.setLayoutParams(ringParams);
        } else {

            nextPlayCancelImage.setImageResource(isWideScreen
                    ? R.drawable.auto_play_cancel_h_selector : R.drawable.auto_play_cancel_v_selector);
            nextPlayFromText.setVisibility(isWideScreen ? VISIBLE : GONE);
            nextPlayTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isWideScreen ? 14 : 11);


            nextPlayImage.setImageResource(R.drawable.auto_play_play_v_selector);
            retryPlayImage.setImageResource(R.drawable.kg_wait_next_replay_selector);
            toLandscapeImage.setImageResource(isWideScreen ? R.drawable.player_to_vertical_selector : R.drawable.player_to_landscape_selector);
            progressSeekBar.setThumb(getResources().getDrawable(isWideScreen ? R.drawable.kg_v1_seekbar_thumb : R.drawable.kg_v1_v_seekbar_thumb));

            // In landscape the ring uses margin_80 and the back button is pushed down by margin_3.
            // In portrait the ring uses margin_60 and the back button has no top margin.
            if (isWideScreen) {
                int offset = (int) getResources().getDimension(R.dimen.margin_30);
                nextPlayCancelImage.setPadding(0, offset, 0, 0);
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) backImage.getLayoutParams();
                param.topMargin = (int) getResources().getDimension(R.dimen.margin_3);
                backImage.setLayoutParams(param);
                //修改百分比按钮SIZE大小
                ViewGroup.LayoutParams ringParams = percentRing.getLayoutParams();
                ringParams.width = (int) getResources().getDimension(R.dimen.margin_80);
                ringParams.height = ringParams.width;
                percentRing.setLayoutParams(ringParams);
            } else {
                int offset = (int) getResources().getDimension(R.dimen.margin_20);
                nextPlayCancelImage.setPadding(0, offset, 0, 0);
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) backImage.getLayoutParams();
                param.topMargin = 0;
                backImage.setLayoutParams(param);
                //修改百分比按钮SIZE大小
                ViewGroup.LayoutParams ringParams = percentRing.getLayoutParams();
                ringParams.width = (int) getResources().getDimension(R.dimen.margin_60);
                ringParams.height = ringParams.width;
                percentRing.setLayoutParams(ringParams);
            }

        }

        // For Square style, play view status 2 shows the back button and shifts the tip text 30
        // units right, while any other status hides it and uses 10 units. The branch on countdown
        // visibility just above is overridden by the unconditional line that follows it.
        if (PlayStyle.Square == playStyle) {
            //后退按钮显示
            RelativeLayout.LayoutParams nextPlayTipTextParams = (RelativeLayout.LayoutParams) nextPlayTipText.getLayoutParams();
            if (PlayStatusManager.getInstance().getPlayViewStatus() == 2) {
                if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                    backImage.setVisibility(VISIBLE);
                    //后退按钮显示
                } else
                    backImage.setVisibility(GONE);    //后退按钮隐藏

                backImage.setVisibility(VISIBLE);
                nextPlayTipTextParams.leftMargin = (int) getResources().getDimension(R.dimen.margin_30);
            } else {
                backImage.setVisibility(GONE);
                nextPlayTipTextParams.leftMargin = (int) getResources().getDimension(R.dimen.margin_10);
            }
            nextPlayTipText.setLayoutParams(nextPlayTipTextParams);

            // In Square style the title is shown in landscape, or in portrait when the status is
            // not 2, and only while the countdown is hidden; otherwise it is removed and its
            // background cleared.
            if ((isWideScreen)
                    || (!isWideScreen && PlayStatusManager.getInstance().getPlayViewStatus() != 2)) {
                if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                    titleText.setVisibility(VISIBLE);
                    titleArea.setBackgroundResource(R.drawable.poly_v2_home_movie_name_bg);
                } else {
                    //标题隐藏
                    titleText.setVisibility(GONE);
                    titleArea.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } else {
                titleText.setVisibility(GONE);
                titleArea.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

        } else if ((PlayStyle.Float == playStyle) || (PlayStyle.Friends == playStyle)) {
            backImage.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            titleArea.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                backImage.setVisibility(VISIBLE);
                //后退按钮显示
            } else
                backImage.setVisibility(GONE);    //后退按钮隐藏
            if (PlayStatusManager.getInstance().getPlayViewStatus() == 1) {
                RelativeLayout.LayoutParams nextPlayTipTextParams = (RelativeLayout.LayoutParams) nextPlayTipText.getLayoutParams();
                nextPlayTipTextParams.leftMargin = (int) getResources().getDimension(R.dimen.margin_30);
                nextPlayTipText.setLayoutParams(nextPlayTipTextParams);
                backImage.setVisibility(VISIBLE); //后退按钮显示
            }

            if (isWideScreen && autoPlayNextTip.getVisibility() != View.VISIBLE) {
                titleText.setVisibility(VISIBLE);
                titleArea.setBackgroundResource(R.drawable.poly_v2_home_movie_name_bg);
            } else {
                titleText.setVisibility(GONE);
                titleArea.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }


    public void onPlayReset() {
    }

    /**
     * Both max and progress are set to duration, which puts the thumb at the end of the bar; the
     * text uses NetworkUtils.formatDuration on the same value.
     */
    public void setDuration(int duration) {
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(duration);
        durationText.setText(NetworkUtils.formatDuration(duration));
    }

    public void refreshLayout() {
        updateLayout();
    }


    public void setPlayerUICooperation(com.daldevik.module.primaryplayer.PlayerControl playerUiCooperation) {
        this.playerUiCooperation = playerUiCooperation;
    }


    /**
     * Each call wraps the player in a new MediatorListener, which replaces the previous one both
     * for sending and for receiving events.
     */
    public void setMediator(com.kg.v1.player.mediator.PlayerMediator player) {
        this.mediator = new MediatorListener(player);

    }

    /**
     * Static, so it is shared by every instance. It is a one-shot pass that lets the next network
     * tip past the filter in showTip, and showTip resets it to false when it is used.
     */
    public static boolean skipNetTip = false;
}
