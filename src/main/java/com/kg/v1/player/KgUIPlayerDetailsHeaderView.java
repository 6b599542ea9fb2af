/*
 * Builds the header shown above a video on the player page: title, play count, expandable
 * description, uploader avatar and name, follow button, support and opposition counts, download
 * button and an optional ad. bindData stores the FeedItem and VideoModel and fills the views.
 * Clicks then change the item's VideoInfo counts and Relation (updown 0 none, 1 support, 2
 * opposition, and the follow flag) in place before queuing network requests through RequestManager
 * and posting EventBus events. onVideoUpDown and onFollowUpdate apply changes made elsewhere to
 * that same state. Views are looked up only in onFinishInflate, so the view must come from a
 * layout containing those ids before any other method runs.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.ad.view.KgPlayAdViewImpl;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.DownloadLauncher;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoDownLoadEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.feed.AdInfo;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.Relation;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.statistics.CommentEventManager;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.view.SubscribeView;
import com.kg.v1.view.Tips;
import com.kg.v1.card.DefaultCardEventListener;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Header view for player page
 */
public class KgUIPlayerDetailsHeaderView extends FrameLayout implements View.OnClickListener,
        Tips.TipCallback {

    private final String logTag = "UIPlayerDetailsHeaderView";

    /**
     * Host that receives numeric commands from the tip retry (7) and the ad close (8); may be
     * null, and every use checks for that.
     */
    private PlayerCommandListener listener;

    private TextView movieNameView;

    private TextView watchCountView;

    private TextView describeView;

    private ImageView expandImage;

    private ImageView portraitImage;

    private TextView userNameView;

    private SubscribeView subscribeView;

    private TextView oppositionView;

    private TextView supportView;

    private TextView downloadView;

    private View headView;

    private LinearLayout playAdLayout;

    private KgPlayAdViewImpl playAdView;

    private AdInfo adData;

    /**
     * Time of the last accepted click, used by onClick to drop clicks that come less than 200 ms
     * after it.
     */
    private long lastClickTime;

    private Tips tipsView;

    /**
     * Source of the recType, channel, video id, URL and page fields used by votes, downloads and
     * the ad; set together with videoData in bindData.
     */
    private VideoModel playerHost;

    /**
     * Item currently shown; its VideoInfo and Relation are read and rewritten by the vote, follow
     * and event handlers, and stay null until bindData gets an item with a video and a user.
     */
    private FeedItem videoData;

    public KgUIPlayerDetailsHeaderView(Context context) {
        this(context, null);
    }

    public KgUIPlayerDetailsHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgUIPlayerDetailsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The tip's retry action is forwarded as command 7; nothing happens without a listener.
     */
    @Override
    public void onRequestRetry() {
        if (listener != null) {
            listener.simpleCommand(7);
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void cmd(int type, Object... args) {
    }

    public void setCallback(PlayerCommandListener l) {
        this.listener = l;
    }

    /**
     * The title and the expand arrow share one toggle in onClick, and the description starts
     * hidden; bindData later detaches the title's listener when there is no description to show.
     */
    private void initViews() {
        tipsView = (Tips) findViewById(R.id.head_view_tips);
        tipsView.setStyle(true);
        tipsView.setTipCallback(this);
        tipsView.setTipType(Tips.TipType.HideTip);

        movieNameView = (TextView) findViewById(R.id.movie_name_tx);
        watchCountView = (TextView) findViewById(R.id.movie_name_watch_count_tx);
        describeView = (TextView) findViewById(R.id.movie_describe_tx);
        expandImage = (ImageView) findViewById(R.id.movie_info_expand_img);

        portraitImage = (ImageView) findViewById(R.id.user_info_portrait_img);
        userNameView = (TextView) findViewById(R.id.user_info_name_tx);
        subscribeView = (SubscribeView) findViewById(R.id.user_info_subscribe_tx_ly);

        oppositionView = (TextView) findViewById(R.id.opposition_tx);
        supportView = (TextView) findViewById(R.id.support_tx);

        downloadView = (TextView) findViewById(R.id.details_download_txt);

        playAdLayout = (LinearLayout) findViewById(R.id.head_view_play_ad_layout);

        downloadView.setOnClickListener(this);
        oppositionView.setOnClickListener(this);
        supportView.setOnClickListener(this);
        expandImage.setOnClickListener(this);
        movieNameView.setOnClickListener(this);
        findViewById(R.id.user_info_area).setOnClickListener(this);
        subscribeView.setOnClickListener(this);

        describeView.setVisibility(View.GONE);

        headView = findViewById(R.id.headView);
    }

    private void setSubscribeState(boolean isSubscribe) {
        subscribeView.setSubscribe(isSubscribe);

    }

    /**
     * Toggles the opposition vote. If opposition is already chosen, its count drops by one, updown
     * goes to 0 and op -2 is sent; otherwise opposition rises by one, a prior support is undone,
     * updown becomes 2 and op 2 is sent. Example: support "5", opposition "10", updown 1 gives
     * support "4", opposition "11", updown 2.
     */
    private void onOppositionClick() {
        if (videoData == null || videoData.getVideo() == null || videoData.getRelation() == null) {
            return;
        }
        VideoInfo data = videoData.getVideo();
        Relation relation = videoData.getRelation();

        if (relation.getUpdown() == 2) {
            oppositionView.setSelected(false);
            String downCountStr = data.getOppositionCount();
            try {
                // Counts are kept as strings; one that does not parse as an int is written back
                // and shown unchanged.
                int downCount = Integer.parseInt(downCountStr);
                downCountStr = String.valueOf(downCount - 1);
            } catch (Exception e) {
            }
            data.setOppositionCount(downCountStr);
            oppositionView.setText(downCountStr);

            relation.setUpdown(0);
            // cancel
            reportVote(-2, data.getVideoId(),
                    data.getContentId(), 1,
                    playerHost.getRecType() == null ? "" : playerHost.getRecType());
            StatisticsManager.getInstance().reportVideoUpDown(false, "2", "-2", data.getVideoId(),
                    data.getChannelId(), data.getImpressionId(), data.getSource());
        }
        else {
            // From updown 0 or 1 the click becomes an opposition vote; only the 1 case also has to
            // take one from the support count.
            oppositionView.setSelected(true);
            String downCountStr = data.getOppositionCount();
            try {
                int downCount = Integer.parseInt(downCountStr);
                downCountStr = String.valueOf(downCount + 1);
            } catch (Exception e) {
            }
            data.setOppositionCount(downCountStr);
            oppositionView.setText(downCountStr);

            if (relation.getUpdown() == 1) {
                supportView.setSelected(false);
                String upCountStr = data.getSupportCount();
                try {
                    int upCount = Integer.parseInt(upCountStr);
                    upCountStr = String.valueOf(upCount - 1);
                } catch (Exception e) {
                }
                data.setSupportCount(upCountStr);
                supportView.setText(upCountStr);
            }
            // opposition
            reportVote(2, data.getVideoId(), data.getContentId(), 1,
                    playerHost.getRecType() == null ? "" : playerHost.getRecType());
            relation.setUpdown(2);
            StatisticsManager.getInstance().reportVideoUpDown(false, "2", "2", data.getVideoId(),
                    data.getChannelId(), data.getImpressionId(), data.getSource());
        }
    }

    /**
     * Mirror of onOppositionClick for support: from updown 1 it cancels (support minus one, op -1,
     * updown 0); otherwise support rises by one, a prior opposition is undone, updown becomes 1
     * and op 1 is sent.
     */
    private void onSupportClick() {

        if (videoData == null || videoData.getVideo() == null || videoData.getRelation() == null) {
            return;
        }

        VideoInfo data = videoData.getVideo();
        Relation relation = videoData.getRelation();

        if (relation.getUpdown() == 1) {
            supportView.setSelected(false);
            String upCountStr = data.getSupportCount();
            try {
                int upCount = Integer.parseInt(upCountStr);
                upCountStr = String.valueOf(upCount - 1);
            } catch (Exception e) {
            }
            data.setSupportCount(upCountStr);
            supportView.setText(upCountStr);

            relation.setUpdown(0);
            // cancel
            reportVote(-1, data.getVideoId(), data.getContentId(),
                    1, playerHost.getRecType() == null ? "" : playerHost.getRecType());
            StatisticsManager.getInstance().reportVideoUpDown(true, "2", "-1", data.getVideoId(),
                    data.getChannelId(), data.getImpressionId(), data.getSource());
        }
        else {
            supportView.setSelected(true);
            String upCountStr = data.getSupportCount();
            try {
                int upCount = Integer.parseInt(upCountStr);
                upCountStr = String.valueOf(upCount + 1);
            } catch (Exception e) {
            }
            data.setSupportCount(upCountStr);
            supportView.setText(upCountStr);

            if (relation.getUpdown() == 2) {
                oppositionView.setSelected(false);
                String downCountStr = data.getOppositionCount();
                try {
                    int downCount = Integer.parseInt(downCountStr);
                    downCountStr = String.valueOf(downCount - 1);
                } catch (Exception e) {
                }
                data.setOppositionCount(downCountStr);
                oppositionView.setText(downCountStr);
            }
            // support
            reportVote(1, data.getVideoId(), data.getContentId(), 1,
                    playerHost.getRecType() == null ? "" : playerHost.getRecType());
            relation.setUpdown(1);
            StatisticsManager.getInstance().reportVideoUpDown(true, "2", "1", data.getVideoId(),
                    data.getChannelId(), data.getImpressionId(), data.getSource());
        }
    }

    /**
     * Static, so other screens can send a vote too. It queues the request without response
     * listeners, so the server's answer is not checked, then posts a VideoUpDownEvent at once
     * whatever the outcome. Within this view op is 1 or 2 for a new vote and -1 or -2 for a
     * cancel, and voteSource is 1.
     */
    public static void reportVote(int op, String videoId, String contentId, int voteSource,
            String recType) {
        String getUrl = ApiUrls.voteUrl;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("videoId", videoId);
        // Empty or null contentId and recType are sent as empty strings rather than left out.
        paramsMap.put("contentId", TextUtils.isEmpty(contentId) ? "" : contentId);
        paramsMap.put("op", String.valueOf(op));
        paramsMap.put("recType", TextUtils.isEmpty(recType) ? "" : recType);

        b_2 request = new b_2(
                getUrl, paramsMap, null, null);

        RequestManager.getInstance().getParamQueue().add(request);

        VideoUpDownEvent event = new VideoUpDownEvent(videoId, op, voteSource);
        EventBus.getDefault().post(event);
    }

    /**
     * Applies a follow change announced elsewhere to the button and to the Relation, but only when
     * the event's uid matches the uploader currently shown; follow == 1 means followed, any other
     * value means not followed.
     */
    void onFollowUpdate(UpdateFollow updateFollow) {
        // events posted by this view itself carry source 5
        if (updateFollow.source == 5) {
            return;
        }
        if (!TextUtils.isEmpty(updateFollow.uid) && videoData != null
                && videoData.getUser() != null) {
            if (TextUtils.equals(videoData.getUser().getUserId(), updateFollow.uid)) {
                setSubscribed(updateFollow.follow == 1);
                if (videoData.getRelation() != null) {
                    videoData.getRelation().setFollow(updateFollow.follow == 1);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: with clicks at 1000, 1150 and 1250 ms, the second is dropped (150 ms) and the
        // third is accepted (250 ms after the last accepted one), because only accepted clicks
        // update the timestamp.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Title and arrow both toggle the description and swap the arrow between the collapse and
        // expand icons.
        if (v.getId() == R.id.movie_info_expand_img || v.getId() == R.id.movie_name_tx) {
            if (describeView.getVisibility() == GONE) {
                describeView.setVisibility(View.VISIBLE);
                expandImage.setImageResource(R.mipmap.kg_v1_detail_collapse);
            } else {
                describeView.setVisibility(GONE);
                expandImage.setImageResource(R.mipmap.kg_v1_detail_expand);
            }
        } else if (v.getId() == R.id.user_info_area) {
            if (videoData != null) {
                FeedUser user = videoData.getUser();
                // Opens the uploader's page, passing the user and the current follow flag, which
                // is false when there is no Relation.
                Intent intent = new Intent().setClassName(getContext(), DefaultCardEventListener.FRAGMENT_ACTIVITY);
                intent.putExtra("fragmentWho", 74502);
                intent.putExtra("paramsForUser", user);
                intent.putExtra("followSate", videoData.getRelation() == null ? false
                        : videoData.getRelation().isFollow());
                getContext().startActivity(intent);
            }
        } else if (v.getId() == R.id.user_info_subscribe_tx_ly) {
            toggleFollow();
        } else if (v.getId() == R.id.opposition_tx) {
            // Votes go through only when ConfigUtils.canVote() allows them; otherwise the tap does
            // nothing.
            if (ConfigUtils.canVote()) {
                onOppositionClick();
            }
        } else if (v.getId() == R.id.support_tx) {
            if (ConfigUtils.canVote()) {
                onSupportClick();
            }
        } else if (v.getId() == R.id.details_download_txt) {
            if (videoData != null && videoData.getVideo() != null) {
                // recType comes from playerHost first, then from the item's reason, and is null
                // when neither has one.
                String recType = playerHost.getRecType() == null
                        ? (videoData.getReason() == null ? null : videoData.getReason().getRecType())
                        : playerHost.getRecType();
                // The cast needs this view's context to be an Activity; any other context throws
                // ClassCastException here.
                DownloadLauncher.launch((Activity) getContext(), 2,
                        recType, playerHost.getChannelId(), playerHost.getVideoTitle(), null,
                        playerHost.getVideoId(), playerHost.getVideoUrl(),
                        playerHost.getPageSource(), playerHost.getPlayFrom(), playerHost.getPageId(),
                        new ThirdPartyHelper.Callback() {
                            @Override
                            public void onComplete() {
                                // Runs only when the launcher reports completion: the button is
                                // marked downloaded and a VideoDownLoadEvent for this video is
                                // posted.
                                downloadView.setSelected(true);
                                VideoDownLoadEvent downloadEvent = new VideoDownLoadEvent(
                                        playerHost.getVideoId(), true);
                                EventBus.getDefault().post(downloadEvent);
                            }
                        });
            }
        }
    }

    public void showLoading() {
        tipsView.setTipType(Tips.TipType.LoadingTip);
    }

    public void setSubscribed(boolean subscribed) {
        subscribeView.refreshState(subscribed);
        setSubscribeState(subscribed);
    }

    public void setDownloaded(boolean downloaded) {
        if (downloadView != null) {
            downloadView.setSelected(downloaded);
        }
    }

    /**
     * Maps ConfigUtils.getDownloadState: 0 hides the button, 1 shows it unselected, and any other
     * value shows it selected. Does nothing before playerHost is set.
     */
    public void refreshDownloadState() {
        if (playerHost != null) {
            int downloadState = ConfigUtils.getDownloadState(playerHost);
            downloadView.setSelected(downloadState == 1 ? false : true);
            downloadView.setVisibility(downloadState == 0 ? GONE : VISIBLE);
        }
    }

    /**
     * Stores the ad and shows it at once; showPlayAd reads playerHost, so this is meant to follow
     * bindData.
     */
    public void setAdData(AdInfo adData) {
        this.adData = adData;
        showPlayAd();
    }

    /**
     * The ad view is created once and reused. Each call attaches a new close handler, clears the
     * layout before adding the view so only one copy is present, and gives the view its AdInfo
     * last.
     */
    private void showPlayAd() {
        if (adData != null) {
            if (playAdView == null) {
                playAdView = new KgPlayAdViewImpl(getContext());
            }
            KgPlayAdViewImpl.PlayAdViewCallback callback = new PlayAdCloseHandler();
            playAdView.setPlayVideoAdViewCallback(callback);
            playAdView.setActionFrom(2);
            playAdView.setChannelId(playerHost.getChannelId());
            playAdLayout.setVisibility(View.VISIBLE);
            playAdLayout.removeAllViews();
            playAdLayout.addView(playAdView.getView());
            playAdView.setAdInfo(adData);
        }
    }

    /**
     * Acts only when an ad is held: drops it and releases the ad view, but leaves the layout's
     * children and visibility as they are.
     */
    public void releaseAd() {
        if (adData != null) {
            adData = null;
            if (playAdView != null) {
                playAdView.release();
            }
        }
    }

    /**
     * Data without a video or a user shows the no-data tip and hides the header, and the previous
     * videoData and playerHost are kept. Otherwise the state is stored first, so
     * refreshDownloadState and later clicks see the new item, and then every view is refilled.
     */
    public void bindData(FeedItem videoData, VideoModel playerHost) {
        if (videoData == null || videoData.getVideo() == null || videoData.getUser() == null) {
            tipsView.setTipType(Tips.TipType.NoDataTip_VideoDetailHeader);
            headView.setVisibility(View.GONE);
        }
        else {
            tipsView.setTipType(Tips.TipType.HideTip);
            headView.setVisibility(View.VISIBLE);
            this.playerHost = playerHost;
            this.videoData = videoData;
            refreshDownloadState();

            // An open description is closed through performClick, which goes through onClick and
            // so is subject to its 200 ms debounce.
            if (describeView.getVisibility() == View.VISIBLE) {
                expandImage.performClick();
            }

            VideoInfo video = videoData.getVideo();
            FeedUser user = videoData.getUser();

            movieNameView.setText(video.getTitle());

            describeView.setText(video.getDescription());
            // Without a description there is nothing to expand, so the arrow is hidden and tapping
            // the title does nothing.
            if (TextUtils.isEmpty(video.getDescription())) {
                expandImage.setVisibility(GONE);
                movieNameView.setOnClickListener(null);
            }
            else {
                expandImage.setVisibility(VISIBLE);
                movieNameView.setOnClickListener(this);
            }

            String showWatchCountStr;
            try {
                int watchCount = Integer.parseInt(video.getPlayCount());
                // Counts from 10000 up are shown in units of ten thousand, rounded: 123456 gives
                // 12.3456 and shows 12, and 15000 gives 1.5 and shows 2. Lower counts, and strings
                // that do not parse, are shown as received.
                if (watchCount >= 10000) {
                    float tempCount = watchCount * 1.0f / 10000;
                    int showWatchCount = Math.round(tempCount);// 四舍五入
                    showWatchCountStr = getContext().getString(R.string.watch_time_wan,
                            showWatchCount);
                } else {
                    showWatchCountStr = getContext().getString(R.string.watch_time_count,
                            video.getPlayCount());
                }
            } catch (Exception e) {
                showWatchCountStr = getContext().getString(R.string.watch_time_count,
                        video.getPlayCount());
            }
            watchCountView.setText(showWatchCountStr);

            oppositionView.setText(video.getOppositionCount());
            supportView.setText(video.getSupportCount());

            // Selection follows Relation.updown: 1 highlights support, 2 highlights opposition,
            // and a missing Relation highlights neither.
            Relation relation = videoData.getRelation();
            supportView.setSelected(relation == null ? false
                    : relation.getUpdown() == 1);
            oppositionView.setSelected(relation == null ? false
                    : relation.getUpdown() == 2);

            setSubscribeState(
                    videoData.getRelation() == null ? false : videoData.getRelation().isFollow());
            userNameView.setText(user.getNickName());
            ImageLoader.getInstance().display(user.getUserIcon(), portraitImage,
                    ImageOptions.getDefault());
        }
    }

    /**
     * Optimistic follow toggle: the button and Relation flip before the request is sent, and
     * FollowRequestListener confirms or reverts the state when the answer arrives. Statistics and
     * CommentEventManager are told about the new state right away, without waiting for the result.
     * Does nothing without a Relation or a user.
     */
    private void toggleFollow() {
        if (videoData == null || videoData.getRelation() == null || videoData.getUser() == null) {
            return;
        }
        boolean isFollow = !videoData.getRelation().isFollow();
        setSubscribed(isFollow);
        videoData.getRelation().setFollow(isFollow);
        String postUrl = isFollow ? ApiUrls.followUrl : ApiUrls.unfollowUrl;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", videoData.getUser().getUserId());
        // recType is sent as an empty string when there is no playerHost.
        paramsMap.put("recType", playerHost == null ? "" : playerHost.getRecType());
        FollowRequestListener requestListener = new FollowRequestListener(isFollow,
                videoData.getUser());
        b_2 request = new b_2(postUrl,
                paramsMap, requestListener, requestListener);
        request.setTag("PlaySquareCardViewImpl");
        RequestManager.getInstance().getParamQueue().add(request);

        if (isFollow) {
            StatisticsManager.getInstance().reportFollowFromDetail(videoData.getUser().getUserId());
        }
        else {
            StatisticsManager.getInstance()
                    .reportUnfollowFromDetail(videoData.getUser().getUserId());
        }
        CommentEventManager.getInstance().notifyFollowChanged(isFollow);
    }

    /**
     * Replays a vote on this video into the local counts and selection. Only ops 1, 2, -1 and -2
     * change counts; any other op just redraws the current values.
     */
    public void onVideoUpDown(VideoUpDownEvent event) {
        if (videoData == null || videoData.getVideo() == null || videoData.getRelation() == null) {
            return;
        }
        if (!TextUtils.equals(videoData.getVideo().getVideoId(), event.getVideoId())) {
            return;
        }

        // Op 1 moves a prior opposition to support: opposition minus one if updown was 2, then
        // support plus one.
        if (event.getOp() == 1) {
            // support
            VideoInfo data = videoData.getVideo();
            if (videoData.getRelation().getUpdown() == 2) {
                String downStr = data.getOppositionCount();
                try {
                    int down = Integer.parseInt(downStr);
                    data.setOppositionCount(String.valueOf(down - 1));
                } catch (Exception e) {
                }
            }
            videoData.getRelation().setUpdown(1);
            String upStr = data.getSupportCount();
            try {
                int up = Integer.parseInt(upStr);
                data.setSupportCount(String.valueOf(up + 1));
            } catch (Exception e) {
            }
        }
        else if (event.getOp() == 2 || event.getOp() == -1) {

            // Op 2 is the reverse: support minus one if updown was 1, then opposition plus one and
            // updown 2.
            if (event.getOp() == 2) {
                VideoInfo data = videoData.getVideo();
                if (videoData.getRelation().getUpdown() == 1) {
                    String upStr = data.getSupportCount();
                    try {
                        int up = Integer.parseInt(upStr);
                        data.setSupportCount(String.valueOf(up - 1));
                    } catch (Exception e) {
                    }
                }
                videoData.getRelation().setUpdown(2);
                String downStr = data.getOppositionCount();
                try {
                    int down = Integer.parseInt(downStr);
                    data.setOppositionCount(String.valueOf(down + 1));
                } catch (Exception e) {
                }
            }
            else {
                // Op -1 cancels a support: updown goes to 0 and the support count drops by one.
                videoData.getRelation().setUpdown(0);
                VideoInfo data = videoData.getVideo();
                String upStr = data.getSupportCount();
                try {
                    int up = Integer.parseInt(upStr);
                    data.setSupportCount(String.valueOf(up - 1));
                } catch (Exception e) {
                }
            }
        }
        else if (event.getOp() == -2) {
            // Op -2 clears the vote and takes one from the opposition count.
            videoData.getRelation().setUpdown(0);
            VideoInfo data = videoData.getVideo();
            String downStr = data.getOppositionCount();
            try {
                int down = Integer.parseInt(downStr);
                data.setOppositionCount(String.valueOf(down - 1));
            } catch (Exception e) {
            }
        }

        // All four views are redrawn from the stored values, so an unknown op still resyncs the
        // display.
        oppositionView.setText(videoData.getVideo().getOppositionCount());
        supportView.setText(videoData.getVideo().getSupportCount());
        Relation relation = videoData.getRelation();
        supportView.setSelected(
                relation == null ? false : relation.getUpdown() == 1);
        oppositionView.setSelected(
                relation == null ? false : relation.getUpdown() == 2);
    }

    /**
     * When the ad is closed it tells the host with command 8, then empties and hides the ad area
     * and forgets the ad, so a later releaseAd does nothing.
     */
    private class PlayAdCloseHandler implements KgPlayAdViewImpl.PlayAdViewCallback {
        @Override
        public void onClose() {
            if (listener != null) {
                listener.simpleCommand(8);
            }
            playAdLayout.removeAllViews();
            playAdLayout.setVisibility(GONE);
            adData = null;
        }
    }

    /**
     * On success the new follow state is confirmed and broadcast; on failure the button and
     * relation go back to the opposite of the requested state, while that user is still shown.
     */
    private void onFollowResult(FeedUser user, boolean isFollow, String result) {
        Logger.debug("PlaySquareCardViewImpl", "result = " + result);
        Context context = getContext();
        // Network errors reach here with a null result through
        // FollowRequestListener.onErrorResponse.
        if (CardParser.isSuccess(result)) {
            if (isFollow) {
                ToastManager.getInstance().show(context,
                        getResources().getString(R.string.kg_tips_follow_someone,
                                user.getNickName()));
                // The first argument is 1 for follow and 2 for unfollow; source 5 makes this
                // view's own onFollowUpdate ignore the broadcast, because the state was already
                // set here.
                UpdateFollow event = new UpdateFollow(1, user.getUserId());
                event.source = 5;
                EventBus.getDefault().post(event);
            }
            else {
                ToastManager.getInstance().show(context,
                        getResources().getString(R.string.kg_tips_unfollow));
                UpdateFollow event = new UpdateFollow(2, user.getUserId());
                event.source = 5;
                EventBus.getDefault().post(event);
            }
            applyFollowState(user, isFollow);
        }
        else {
            if (isFollow) {
                ToastManager.getInstance().show(context,
                        getResources().getString(R.string.kg_tips_follow_error));
            }
            else {
                ToastManager.getInstance().show(context,
                        getResources().getString(R.string.kg_tips_unfollow_error));
            }
            applyFollowState(user, !isFollow);
        }
    }

    /**
     * Skips the update when the header now shows another uploader than the one the request was
     * for, so a late answer cannot change the wrong user's button.
     */
    private void applyFollowState(FeedUser user, boolean follow) {
        if (videoData == null || videoData.getUser() == null
                || !TextUtils.equals(videoData.getUser().getUserId(), user.getUserId())) {
            return;
        }
        setSubscribed(follow);
        if (videoData.getRelation() != null) {
            videoData.getRelation().setFollow(follow);
        }
    }

    /**
     * Keeps the requested state and the user as they were when the request was made, so success
     * and error both report against that pair rather than against whatever is shown when the
     * answer arrives.
     */
    private class FollowRequestListener
            implements Response.ErrorListener, Response.Listener<String> {
        private boolean targetFollow;

        private FeedUser user;

        public FollowRequestListener(boolean targetFollow, FeedUser user) {
            this.targetFollow = targetFollow;
            this.user = user;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            onFollowResult(user, targetFollow, null);
        }

        @Override
        public void onResponse(String response) {
            onFollowResult(user, targetFollow, response);
        }
    }


}
