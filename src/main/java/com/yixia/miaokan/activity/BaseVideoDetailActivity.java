/*
 * Runs a video detail screen that sits as an overlay on top of the activity's own content. The
 * overlay holds a player, the owner's row with a follow toggle, like, comment and share controls,
 * up to all related videos, a paged comment list, and two slide-in panels: one for a single
 * comment's replies and one for the users who liked that comment. showView resets the panels and
 * asks the presenter for related videos. That result fills the video info when no channel data was
 * passed in, and then starts the first comment page. Follow and like toggles update the local
 * fields and the passed-in Channels object together, and dismissing the drag layout posts those
 * values over EventBus so other screens can refresh their copy.
 */
package com.yixia.miaokan.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.NetUtils;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.adapter.CommentDetailListAdapter;
import com.yixia.miaokan.adapter.CommentListAdapter;
import com.yixia.miaokan.adapter.CommentPraiseDetailAdapter;
import com.yixia.miaokan.base.BaseRefreshActivity;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.VideoInfoContract;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.model.CommentDetail;
import com.yixia.miaokan.model.EventBusBean;
import com.yixia.miaokan.model.Praise;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.ShareInfo;
import com.yixia.miaokan.model.UpdateIndexData;
import com.yixia.miaokan.model.VideoDetail;
import com.yixia.miaokan.presenter.VideoInfoPresenter;
import com.yixia.miaokan.presenter.WatchHistoryReported;
import com.yixia.miaokan.utils.AccountInfoUtil;
import com.yixia.miaokan.utils.UMengStatstics;
import com.yixia.miaokan.view.CommentDetailHeaderView;
import com.yixia.miaokan.view.RelatedVideoItemView;
import com.yixia.miaokan.view.VideoDetailDragLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * Implements VideoInfoContract.View so that VideoInfoPresenter can deliver its results into the
 * on...Finish and concern callbacks below. The overlay itself is added on top of
 * android.R.id.content in addView, so it covers whatever layout the concrete subclass shows.
 */
public abstract class BaseVideoDetailActivity extends BaseRefreshActivity implements VideoInfoContract.View {


    /**
     * 底部Like 的layout
     */
    @ViewInject(R.id.tvLikeCountV)
    TextView tvLikeCountV;

    /**
     * 底部 comment 的 layout
     */
    @ViewInject(R.id.tvCommnetCountV)
    TextView tvCommnetCountV;
    /**
     * 底部分享的layout
     */
    @ViewInject(R.id.ivShareV)
    TextView tvShareV;

    /**
     * RecommendVideo
     */
    @ViewInject(R.id.llRecommendVideoContainerV)
    LinearLayout llRecommendVideoContainerV;

    /**
     * Clicking it releases all players and opens PersonalActivity with the video owner's suid.
     */
    @ViewInject(R.id.ivAvatorV)
    SimpleDraweeView ivAvatorV;

    /**
     * 名称
     */
    @ViewInject(R.id.tvNameV)
    TextView tvNameV;

    /**
     * 观看人数
     */
    @ViewInject(R.id.tvVCountV)
    TextView tvVCountV;

    /**
     * 关注
     */
    @ViewInject(R.id.ivConcernV)
    ImageView ivConcernV;
    /**
     * 取消关注
     */
    @ViewInject(R.id.ivUnConcernV)
    TextView ivUnConcernV;

    @ViewInject(R.id.tvLoadMoreV)
    TextView tvLoadMoreV;


    @ViewInject(R.id.tvVideoTitleV)
    TextView tvVideoTitleV;

    @ViewInject(R.id.rlVideoContainerV)
    LinearLayout rlVideoContainerV;

    @ViewInject(R.id.vMoreTopLineV)
    View vMoreTopLineV;
    @ViewInject(R.id.vMoreBottomLineV)
    View vMoreBottomLineV;
    @ViewInject(R.id.ivDetailStatusV)
    ImageView ivDetailStatusV;

    @ViewInject(R.id.ivShareV)
    ImageView ivShareV;


    /**
     * Overlay holding the comment input box. Its visibility decides whether a back press closes
     * the input box instead of the other panels.
     */
    @ViewInject(R.id.rlCommentContainerV)
    public RelativeLayout rlCommentContainerV;
    @ViewInject(R.id.etCommentV)
    EditText etCommentV;
    @ViewInject(R.id.canInputLengthV)
    TextView canInputLengthV;
    @ViewInject(R.id.btnSendCommendV)
    TextView btnSendCommendV;

    @ViewInject(R.id.ivCloseCommnetDetailV)
    ImageView ivCloseCommnetDetailV;

    @ViewInject(R.id.ivCloseCommnetPraiseDetailV)
    TextView ivCloseCommnetPraiseDetailV;

    @ViewInject(R.id.iRecyclerViewV)
    IRecyclerView iRecyclerViewV;

    @ViewInject(R.id.tvCommnetEmptyV)
    TextView tvCommnetEmptyV;

    @ViewInject(R.id.rlConcernContainerV)
    RelativeLayout rlConcernContainerV;

    @ViewInject(R.id.tvCommentTypeV)
    TextView tvCommentTypeV;

    /**
     * Reply list inside the slide-up panel rlCommentDetailV. It is filled by OnRequestListenerImp,
     * and its header is commentDetailHeaderViewV.
     */
    @ViewInject(R.id.commentDetailRecyclerV)
    IRecyclerView commentDetailRecyclerV;

    /**
     * Liker list inside the slide-in panel rlPraiseListContainerV. It is filled by
     * OnPraiseRequestListenerImp.
     */
    @ViewInject(R.id.commentPraiseDetailRecyclerV)
    IRecyclerView commentPraiseDetailRecyclerV;

    @ViewInject(R.id.rlCommentDetailV)
    RelativeLayout rlCommentDetailV;

    @ViewInject(R.id.tvDetailLikeCountV)
    TextView tvDetailLikeCountV;

    @ViewInject(R.id.rlPraiseListContainerV)
    RelativeLayout rlPraiseListContainerV;

    @ViewInject(R.id.ivCommnetDetailStatusV)
    ImageView ivCommentDetailStatusV;

    /**
     * Area under the player. showView moves it to sit right below the player and grows its height
     * up to commentMaxHeight.
     */
    @ViewInject(R.id.rlVideoDetailContainerV)
    private RelativeLayout rlVideoDetailContainerV;

    @ViewInject(R.id.tvCommentPlaceholderV)
    TextView tvCommentPlaceholderV;

    @ViewInject(R.id.tvCommentDetailPlaceholderV)
    TextView tvCommentDetailPlaceholderV;

    @ViewInject(R.id.rlMoreContainerV)
    RelativeLayout rlMoreContainerV;

    /**
     * Request code used when sending a comment needs a login first. A RESULT_OK reply to it clicks
     * the send button again.
     */
    public static final int POST_COMMENT_REQUEST_CODE = 8;

    public static final int VIDEO_DETAIL_CONTAINER_ID = 85598;


    /**
     * Header of the main comment list. It is added to iRecyclerViewV in initRecyclerView and made
     * visible once setVideoInfo has filled the video data.
     */
    private View headerViewV;

    /**
     * Video currently shown. showView clears it, and initVideoDetail or onLoadVideoDetailFinish
     * sets it. Almost every handler below reads its fields, so they assume one of those has
     * already run.
     */
    public Recommend.Result.Channels.Channel channelV;
    /**
     * Wrapper passed into showView, or null when the screen was opened with only an scid. Follow
     * and like changes are written into it so that onDimiss can post them.
     */
    private Recommend.Result.Channels channelsV;
    private ShareInfo shareInfoV;
    private String scidV;
    /**
     * Entry mode from showView. When it is 1, the first comment page either scrolls the list to
     * the comments or, if there are none, opens the input box.
     */
    private int enterTypeV = 0;
    private LoadMoreFooterView loadMoreFooterViewV;
    private LoadMoreFooterView commentDetailFooterViewV;
    private LoadMoreFooterView commentPraiseDetailFooterViewV;
    /**
     * Guard for the main comment list: it is false while a refresh or load-more request is in
     * flight and set back to true at the end of onLoadCommentFinish. page counts loaded pages, and
     * the next load-more asks for page + 1.
     */
    private boolean canLoad = true;
    private int page = 0;
    private VideoInfoPresenter presenterV;
    private CommentListAdapter commentListAdapterV;
    private OnRequestListenerImp onRequestListenerImpV;
    private OnPraiseRequestListenerImp onPraiseRequestListenerImpV;
    /**
     * Same guard and page counter as canLoad and page, but for the reply list in the comment
     * detail panel.
     */
    private boolean canLoadCommnetDetail = true;
    private int pageCommnetDetail = 0;
    /**
     * Page size for every request. Some end-of-list checks compare against the literal 10, which
     * currently equals it.
     */
    private final int PAGE_SIZE = 10;
    private CommentDetailListAdapter commentDetailListAdapterV;
    /**
     * State of the reply panel: STATUE_NONE (2) means hidden, STATUE_SHOWING (1) means animating,
     * STATUE_SHOWING_END (0) means fully shown. Open only starts from NONE and close only starts
     * from SHOWING_END.
     */
    private int commentDetailStatue = STATUE_NONE;
    /**
     * Comment whose replies the detail panel shows. It is set in startCommentDetailView and
     * cleared when the dismiss animation starts.
     */
    private Comment.Result.List currentComment;
    /**
     * Like state of the current video: 0 means not liked, 1 means liked.
     */
    private int selfmarkV;
    private CommentDetailHeaderView commentDetailHeaderViewV;
    private CommentDetailListAdapter.CommentTypeViewHolder commentTypeViewHolderV;
    private RelativeLayout view_video_infoV;
    /**
     * Follow state of the owner: 0 means not followed, 1 means followed. Any other value hides the
     * follow button.
     */
    private int relationV;
    private boolean canLoadPraiseCommnetDetail = true; // 是否可以加载
    private int pagePraiseCommnetDetail = 0;
    /**
     * Tag given to every liker request, so that a new liker refresh can cancel the one still
     * running.
     */
    private Object requestPraiseListTag = new Object();
    private CommentPraiseDetailAdapter commentPraiseDetailAdapterV;
    private int commentPraiseDetailStatue = STATUE_NONE;
    /**
     * Comment passed to showView. Its reply panel is opened automatically after the first
     * non-empty comment page arrives.
     */
    private Comment.Result.List list;
    /**
     * These three sizes are measured once after the first layout in initView and drive the open
     * animation in showView.
     */
    private int statusBarHeight;
    private int videoPlayerHeight;
    private int commentMaxHeight;
    /**
     * Set to 1 in onPause and 0 in onResume. onVideoPrepared reads it so that a video finishing
     * preparation while the activity is in the background gets paused.
     */
    private int isBackgroundV = 0;
    private VideoDetailDragLayout videoDetailDragLayout;

    /**
     * addView is called first, so the overlay layout is already in the window before
     * super.findView and the footer lookups below run.
     */
    protected void findView() {
        addView();
        super.findView();
        // Created here because initRecyclerView adds it as the comment list header, so it has to
        // exist before that method runs.
        headerViewV = UIUtils.inflate(R.layout.header_list_video_detail);
        x.view().inject(this, headerViewV);
        // Each list's footer is cast to LoadMoreFooterView. The load callbacks switch its status
        // between GONE, LOADING, ERROR and THE_END.
        loadMoreFooterViewV = (LoadMoreFooterView) iRecyclerViewV.getLoadMoreFooterView();
        commentDetailFooterViewV = (LoadMoreFooterView) commentDetailRecyclerV.getLoadMoreFooterView();
        commentPraiseDetailFooterViewV = (LoadMoreFooterView) commentPraiseDetailRecyclerV.getLoadMoreFooterView();


    }

    /**
     * Builds the overlay: a VideoDetailDragLayout with the inflated detail layout inside, added at
     * full size on top of the content view so it draws above everything else.
     */
    protected void addView() {
        // 添加显示的View


        ViewGroup vp = (ViewGroup) findViewById(android.R.id.content);
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoDetailDragLayout = new VideoDetailDragLayout(this);
        videoDetailDragLayout.setId(VIDEO_DETAIL_CONTAINER_ID);
        view_video_infoV = (RelativeLayout) View.inflate(this, R.layout.activity_video_detail, null);
        // Starts hidden. videoDetailIsShowing reads exactly this visibility, and showView and
        // hideView switch it.
        view_video_infoV.setVisibility(View.INVISIBLE);
        view_video_infoV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 截断事件
            }
        });
        videoDetailDragLayout.addView(view_video_infoV, ly);
        FrameLayout.LayoutParams fly = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vp.addView(videoDetailDragLayout, fly);


    }

    @Override
    protected void initView() {
        super.initView();
        initRecyclerView();

        // Posted so that it runs after layout, when the heights are real. Example: a screen height
        // of 1920 with an overlay height of 1845 gives statusBarHeight 75. A 600-pixel player then
        // leaves commentMaxHeight 1245. If showView runs before this, all three values are still
        // 0.
        view_video_infoV.post(new Runnable() {
            @Override
            public void run() {
                statusBarHeight = UIUtils.getScreenHeight() - view_video_infoV.getHeight();
                videoPlayerHeight = rlVideoContainerV.getHeight();
                commentMaxHeight = view_video_infoV.getHeight() - videoPlayerHeight;

            }
        });


    }

    /**
     * The overlay counts as shown only when it is fully VISIBLE. The hidden state is INVISIBLE, so
     * the overlay keeps its size for the measurements above.
     */
    public boolean videoDetailIsShowing() {
        return view_video_infoV.getVisibility() == View.VISIBLE;
    }

    /**
     * 展示 VideoDetail
     */
    public void showView(Point point, String scid, int durtion, Recommend.Result.Channels channels, int enterType, Comment.Result.List list) {
        // A second animated open while the overlay is already showing is ignored. A null point,
        // used when a related video is tapped, is let through so it can replace the current video
        // in place.
        if (videoDetailIsShowing() && point != null) {
            return;
        }

        if (point != null) {
            // Animates from point.y - statusBarHeight down to 0. For example, point.y 900 and
            // statusBarHeight 75 start the player 825 pixels lower. The detail area follows just
            // below the player, and its height grows with the animated fraction, to 622 at halfway
            // with a commentMaxHeight of 1245.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(point.y - statusBarHeight, 0);
            valueAnimator.setDuration(durtion);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rlVideoContainerV.setTranslationY((float) animation.getAnimatedValue());

                    rlVideoDetailContainerV.setTranslationY((float) animation.getAnimatedValue() + videoPlayerHeight);

                    ViewGroup.LayoutParams layoutParams = rlVideoDetailContainerV.getLayoutParams();
                    layoutParams.height = (int) (animation.getAnimatedFraction() * commentMaxHeight);
                    rlVideoDetailContainerV.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.start();
        } else {
            rlVideoContainerV.setTranslationY(0);
            rlVideoDetailContainerV.setTranslationY(videoPlayerHeight + 0);
            ViewGroup.LayoutParams layoutParams = rlVideoDetailContainerV.getLayoutParams();
            layoutParams.height = commentMaxHeight;
            rlVideoDetailContainerV.setLayoutParams(layoutParams);
        }
        // Clears the related videos, closes both comment panels and empties the comment list
        // before the new video's data arrives, so nothing from the previous video stays on screen.
        initCommnetDetailLayout();
        view_video_infoV.setVisibility(View.VISIBLE);
        scidV = scid;
        channelsV = channels;
        // Cleared so that nothing reads the previous video's data. initVideoDetail just below, or
        // the related-video response, sets it again.
        channelV = null;
        enterTypeV = enterType;
        this.list = list;
        // Always requested. When channels is null, this same response also provides the video
        // detail, because onLoadRelatedVideoFinish calls onLoadVideoDetailFinish only while
        // channelsV is null.
        loadRelatedVideo();

        // With channel data in hand, the player is set up at once instead of waiting for the
        // network.
        if (channels != null) {
            initVideoDetail(channels);
        }


    }

    /**
     * 隐藏 VideoDetail
     */
    public void hideView() {
        // Releasing all players on hide stops playback together with the overlay. An already
        // hidden overlay is left alone.
        if (videoDetailIsShowing()) {
            view_video_infoV.setVisibility(View.INVISIBLE);
            GSYVideoPlayer.releaseAllVideos();
        }

    }

    /**
     * Rebuilds the player and the header info from channelV each time a video is shown, so
     * channelV has to be set before this is called.
     */
    private void setVideoInfo() {
        // Removes the previous player's views first. Without this, each video shown would stack
        // another player into the container.
        rlVideoContainerV.removeAllViews();
        View view = View.inflate(this, R.layout.activity_video_detial_player, null);
        rlVideoContainerV.addView(view);
        final StandardGSYVideoPlayer videoplayerV = (StandardGSYVideoPlayer) view.findViewById(R.id.videoplayerV);
        ImageView ivBackV = (ImageView) view.findViewById(R.id.ivBackV);

        ivBackV.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           videoDetailDragLayout.backFromVideoDetail();
                                       }
                                   }
        );

        // The stream URL comes from the stream_url format with the scid and the stream sign.
        // initShareInfo builds the same string for sharing.
        String videoPath = String.format(getString(R.string.stream_url),
                new Object[]{channelV.scid, channelV.stream.sign});
        // Checked before setUp. The answer decides at the end whether playback continues or the
        // start button is clicked.
        boolean canContiunePlay = videoplayerV.canContiunePlay(videoPath);
        videoplayerV.mThumbImageView.setImageURI(Uri.parse(channelV.pic.base + channelV.pic.m));
        videoplayerV.setUp(videoPath, false, null, new Object[]{channelV.ext.ft});
        videoplayerV.setTitleTextViewMaxLine(1);
        videoplayerV.setThumbPlay(true);
        // The player's own back button is hidden. ivBackV above, which returns through the drag
        // layout, takes its place.
        videoplayerV.getBackButton().setVisibility(View.INVISIBLE);
        videoplayerV.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(videoplayerV);
            }
        });
        // Fullscreen is entered only through the fullscreen button, which calls resolveFullBtn.
        // Auto rotation is off, landscape is locked, and there is no fullscreen transition
        // animation.
        videoplayerV.setRotateViewAuto(false);
        videoplayerV.setLockLand(true);
        videoplayerV.setShowFullAnimation(false);
        // The length is in seconds and is turned into milliseconds with a long multiply. For
        // example, 95 becomes 95000 before generateTime formats it.
        videoplayerV.setTvDuration(TimeUtil.generateTime(channelV.ext.length * 1000L))
                .setTvVcount(NumberUtil.formatLikeNum(channelV.stat.vcnt) + "次观看")
                .setOnClickShareBtnListener(new GSYBaseVideoPlayer.OnVideoPlayerActionListener() {
                    @Override
                    public void onClickShareBtn() {
                        showShareDialog();
                    }

                    @Override
                    public void onClickStartBtn() {
                    }

                    @Override
                    public void onWatchVideoStart(String scid) {
                        WatchHistoryReported.recordVideoPlayStart(scid);
                    }


                    @Override
                    public void onWatchVideoEnd(String scid, long duratoin, long length) {
                        WatchHistoryReported.isRecord(scid, duratoin, length);
                        WatchHistoryReported.recordVideoHistory(scid, duratoin);
                    }

                    // If preparation finishes after onPause has set isBackgroundV, the video is
                    // paused right away so it does not play in the background. The check runs
                    // under the activity's monitor.
                    @Override
                    public void onVideoPrepared(String scid) {
                        synchronized (BaseVideoDetailActivity.this) {
                            if (isBackgroundV != 0 && GSYVideoManager.instance().listener() != null) {
                                //暂停
                                GSYVideoManager.instance().listener().onVideoPause();
                            }
                            WatchHistoryReported.playWatchRecord(scid);
                        }

                    }
                }).setScid(channelV.scid)
                .setThumbImageViewUri(channelV.pic.base + channelV.pic.m);

        ivAvatorV.setImageURI(channelV.ext.owner.icon);
        tvVCountV.setText(NumberUtil.formatLikeNum(channelV.stat.vcnt) + "次观看");
        tvNameV.setText(channelV.ext.owner.nick);
        tvVideoTitleV.setText(channelV.ext.ft);
        // Draws the follow state from relationV before the click subscription, which may change
        // it, is attached.
        initConcernState(rlConcernContainerV, ivConcernV, ivUnConcernV);
        // throttleFirst keeps only the first tap in each second, so a quick double tap does not
        // follow and then unfollow at once.
        RxView.clicks(rlConcernContainerV).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                changeConcernState(rlConcernContainerV, ivConcernV, ivUnConcernV);
                UMengStatstics.videoDetailClickCount(BaseVideoDetailActivity.this, "click_detail_follow");
            }
        });
        tvLikeCountV.setText(NumberUtil.formatLikeNum(channelV.stat.lcnt));
        // Any nonzero selfmarkV shows the like button as selected.
        tvLikeCountV.setSelected(selfmarkV == 0 ? false : true);
        tvCommnetCountV.setText(NumberUtil.formatLikeNum(channelV.stat.ccnt));
        headerViewV.setVisibility(View.VISIBLE);
        initShareInfo();
        // Either resumes the stream the player reported it could continue, or starts playback by
        // clicking the start button.
        if (canContiunePlay) {
            videoplayerV.contiunePlay();
        } else {
            videoplayerV.getStartButton().performClick();
        }
    }

    /**
     * relationV 0 shows the unfollowed look and 1 shows the followed look. Any other value hides
     * the whole follow container.
     */
    public void initConcernState(RelativeLayout rlConcernContainer, ImageView ivConcern, TextView ivUnConcern) {
        rlConcernContainer.setVisibility(View.VISIBLE);
        if (relationV == 0) {
            rlConcernContainer.setSelected(false);
            ivConcern.setVisibility(View.INVISIBLE);
            ivUnConcern.setVisibility(View.VISIBLE);
        } else if (relationV == 1) {
            rlConcernContainer.setSelected(true);
            ivConcern.setVisibility(View.VISIBLE);
            ivUnConcern.setVisibility(View.INVISIBLE);
        } else {
            rlConcernContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With no data connection it only shows a toast and changes nothing. Otherwise the UI and
     * relationV are flipped before the request finishes. The concern callbacks further down do
     * nothing, so the value set here is what stays.
     */
    public void changeConcernState(RelativeLayout rlConcernContainer, ImageView ivConcern, TextView ivUnConcern) {
        if (!NetUtils.hasDataConnection(BaseVideoDetailActivity.this)) {
            UIUtils.showToast("网络不给力,请重试");
            return;
        }
        if (relationV == 0) {
            // 添加关注
            presenterV.addConcerns(channelV.ext.owner.suid);
            rlConcernContainer.setSelected(true);
            ivConcern.setVisibility(View.VISIBLE);
            ivUnConcern.setVisibility(View.INVISIBLE);
            relationV = 1;
            // Written into the wrapper too, so the value onDimiss posts matches what the user now
            // sees.
            if (channelsV != null) {
                channelsV.relation = 1;
            }
            UIUtils.showToast("已关注" + channelV.ext.owner.nick);
        } else if (relationV == 1) {
            // 取消关注
            presenterV.cancleConcern(channelV.ext.owner.suid);
            rlConcernContainer.setSelected(false);
            ivConcern.setVisibility(View.INVISIBLE);
            ivUnConcern.setVisibility(View.VISIBLE);
            relationV = 0;
            if (channelsV != null) {
                channelsV.relation = 0;
            }
            UIUtils.showToast("已取消关注" + channelV.ext.owner.nick);
        } else {
            rlConcernContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the player in window fullscreen with the action bar and status bar arguments both set
     * to true.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(this, true, true);
    }

    /**
     * Rebuilt from channelV for every video shown. showShareDialog passes shareInfoV along, so
     * sharing before setVideoInfo has run would pass null.
     */
    private void initShareInfo() {
        shareInfoV = new ShareInfo();
        shareInfoV.setVideoUrl(
                String.format(getString(R.string.stream_url), new Object[]{channelV.scid, channelV.stream.sign}));
        shareInfoV.setImgUrl(channelV.pic.base + channelV.pic.m);
        shareInfoV.setUserName(channelV.ext.owner.nick);
        shareInfoV.setTitle(channelV.ext.ft);
        shareInfoV.setDescText(channelV.ext.ft);
        shareInfoV.setScid(channelV.scid);
        shareInfoV.setSuid(channelV.ext.owner.suid);
    }

    /**
     * Sets up all three lists. Only the main comment list gets its load-more listener here. The
     * reply and liker lists get theirs when a panel opens, because those listeners capture the
     * comment id.
     */
    private void initRecyclerView() {
        iRecyclerViewV.setLayoutManager(new LinearLayoutManager(this));
        commentListAdapterV = new CommentListAdapter(this);
        iRecyclerViewV.setIAdapter(commentListAdapterV);
        iRecyclerViewV.addHeaderView(headerViewV);
        iRecyclerViewV.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoad blocks a second request until onLoadCommentFinish sets it back. After
                // the first page, page is 1, so this asks for page 2.
                if (canLoad) {
                    canLoad = false;
                    loadMoreFooterViewV.setStatus(LoadMoreFooterView.Status.LOADING);
                    presenterV.loadVideoComment(page + 1, PAGE_SIZE, scidV, false);
                }
            }
        });

        commentDetailRecyclerV.setLayoutManager(new LinearLayoutManager(this));
        commentDetailListAdapterV = new CommentDetailListAdapter(this);
        commentDetailRecyclerV.setIAdapter(commentDetailListAdapterV);
        // This header shows the parent comment at the top of the reply panel.
        // initCommnetDetailHeaderViewData fills it.
        commentDetailHeaderViewV = new CommentDetailHeaderView(this);
        commentDetailRecyclerV.addHeaderView(commentDetailHeaderViewV);

        commentPraiseDetailRecyclerV.setLayoutManager(new LinearLayoutManager(this));
        commentPraiseDetailAdapterV = new CommentPraiseDetailAdapter(BaseVideoDetailActivity.this);
        commentPraiseDetailRecyclerV.setIAdapter(commentPraiseDetailAdapterV);


    }

    /**
     * The two listener objects are created once and reused for every reply and liker request, so
     * their callbacks always update the shared page counters and flags.
     */
    @Override
    protected void initData() {
        presenterV = new VideoInfoPresenter(this);
        onRequestListenerImpV = new OnRequestListenerImp();
        onPraiseRequestListenerImpV = new OnPraiseRequestListenerImp();

    }

    /**
     * Shows the loading image and asks the presenter for related videos. The answer goes to
     * onLoadRelatedVideoFinish, whose error image calls this method again when tapped.
     */
    private void loadRelatedVideo() {
        showLoading();
        presenterV.loadRelatedVideo(1, 0, scidV);
    }

    /**
     * The two dismiss calls only animate a panel that is fully shown. Passing null to refreshList
     * empties the main comment list.
     */
    public void initCommnetDetailLayout() {
        llRecommendVideoContainerV.removeAllViews();
        dismissCommentDetailView();
        dismissPraiseCommentDetailView();
        commentListAdapterV.refreshList(null);
    }

    @Override
    protected void setListener() {
        etCommentV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is 120 minus the current length. For example, 15 characters shows
                // 还可以输入105个字. Send is enabled for any non-empty text, and the send handler trims
                // the text again before sending.
                canInputLengthV.setText(String.format("还可以输入%d个字", 120 - etCommentV.getText().length()));
                btnSendCommendV.setEnabled(etCommentV.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the empty-comments hint opens the input box for a top-level comment.
        tvCommnetEmptyV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentView("优质内容将会被优先显示", "", "", "", POST_COMMNET);
            }
        });

        // Sticky section label. The last CommentTypeViewHolder seen as the first visible item is
        // remembered. Once its item has scrolled above the top (y below 0), the floating
        // tvCommentTypeV shows that holder's text. Otherwise the label is hidden.
        commentDetailRecyclerV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (view != null) {
                    RecyclerView.ViewHolder containingViewHolder = recyclerView.findContainingViewHolder(view);
                    if (containingViewHolder instanceof CommentDetailListAdapter.CommentTypeViewHolder) {
                        commentTypeViewHolderV = (CommentDetailListAdapter.CommentTypeViewHolder) containingViewHolder;
                    }
                    if (commentTypeViewHolderV != null) {
                        LogUtils.e("x positioin:" + commentTypeViewHolderV.itemView.getY());
                        if (commentTypeViewHolderV.itemView.getY() < 0) {
                            tvCommentTypeV.setVisibility(View.VISIBLE);
                            tvCommentTypeV.setText(commentTypeViewHolderV.tvCommentType.getText());
                        } else {
                            tvCommentTypeV.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            }
        });

        // When the drag layout dismisses, the wrapper's latest counts, follow state and like state
        // are posted as event code 8. initVideoDetail made channelV the same object as
        // channelsV.channel, so like and comment count changes made through channelV are included.
        // Nothing is posted when the screen was opened without a wrapper.
        videoDetailDragLayout.setOnSlidingStateChange(new VideoDetailDragLayout.OnSlidingStateChange() {
            @Override
            public void onDimiss() {
                if (channelsV != null) {
                    EventBusBean eventBusBean = new EventBusBean(8, "更新首页视频数据");
                    UpdateIndexData updateIndexData = new UpdateIndexData();
                    updateIndexData.commentCnt = channelsV.channel.stat.ccnt;
                    updateIndexData.isConcern = channelsV.relation;
                    updateIndexData.likeCnt = channelsV.channel.stat.lcnt;
                    updateIndexData.suid = channelsV.channel.ext.owner.suid;
                    updateIndexData.scid = channelsV.channel.scid;
                    updateIndexData.isLike = channelsV.selfmark;
                    eventBusBean.data = UIUtils.fromObject(updateIndexData);
                    EventBus.getDefault().post(eventBusBean);
                }

            }
        });
    }


    /**
     * Pauses whatever player the video manager is currently listening to. A null listener means
     * there is nothing to pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isBackgroundV = 1;
        if (GSYVideoManager.instance().listener() != null) {
            GSYVideoManager.instance().listener().onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackgroundV = 0;
        if (GSYVideoManager.instance().listener() != null) {
            GSYVideoManager.instance().listener().onVideoResume();
        }
    }

    /**
     * Handles six cases. A null list only sets the error footer, and a toast appears only for a
     * refresh. An empty refresh shows the empty hint. A refresh with fewer than 10 items ends with
     * THE_END, otherwise the footer is GONE. Load-more appends and increments page. Example: a
     * refresh returning 10 sets page to 1, and a following load-more returning 3 gives THE_END
     * with page 2.
     */
    @Override
    public void onLoadCommentFinish(List<Comment.Result.List> comments, boolean isRefresh) {
        if (comments == null && isRefresh) {
            UIUtils.showToast(UIUtils.getString(R.string.net_error));
            loadMoreFooterViewV.setStatus(LoadMoreFooterView.Status.ERROR);
        } else if (comments == null && !isRefresh) {
            loadMoreFooterViewV.setStatus(LoadMoreFooterView.Status.ERROR);
        } else if (comments.size() == 0 && isRefresh) {
            commentListAdapterV.refreshList(comments);
            loadMoreFooterViewV.setStatus(LoadMoreFooterView.Status.THE_END);
            updateCommentListUI();
            // Entry mode 1 with no comments at all goes straight to the input box.
            if (enterTypeV == 1) {
                showCommentView("优质内容将会被优先显示", "", "", "", POST_COMMNET);
            }
            page = 1;
        } else if (comments.size() > 0 && isRefresh) {
            commentListAdapterV.refreshList(comments);
            loadMoreFooterViewV.setStatus(comments.size() < 10 ? LoadMoreFooterView.Status.THE_END : LoadMoreFooterView.Status.GONE);
            // Entry mode 1 scrolls to adapter position 2, where the comments begin, the same
            // position the comment-count button uses.
            if (enterTypeV == 1) {
                ((LinearLayoutManager) iRecyclerViewV.getLayoutManager()).scrollToPositionWithOffset(2, 0);
            }
            updateCommentListUI();
            // A comment handed to showView gets its reply panel opened only now, after the main
            // comment list exists.
            if (list != null) {
                startCommentDetailView(list.scmtid, list);
            }
            page = 1;
        } else if (comments.size() == 0 && !isRefresh) {
            loadMoreFooterViewV.setStatus(LoadMoreFooterView.Status.THE_END);
        } else if (comments.size() > 0 && !isRefresh) {
            loadMoreFooterViewV.setStatus(comments.size() < 10 ? LoadMoreFooterView.Status.THE_END : LoadMoreFooterView.Status.GONE);
            commentListAdapterV.addList(comments);
            page++;
        }
        // Reset in every branch, so both a failed and an empty response allow the next refresh or
        // load-more.
        canLoad = true;
    }

    /**
     * Uses the video detail from the network response. initVideoDetail below does the same from
     * the passed-in channel data. Both must set channelV before setVideoInfo reads it.
     */
    public void onLoadVideoDetailFinish(VideoDetail.Result result) {
        channelV = result.channel;
        relationV = result.relation;
        selfmarkV = result.selfmark;
        setVideoInfo();
    }

    public void initVideoDetail(Recommend.Result.Channels channels) {
        channelV = channels.channel;
        relationV = channels.relation;
        selfmarkV = channels.selfmark;
        setVideoInfo();
    }

    public void onLoadRelatedVideoFinish(VideoDetail videoDetail) {
        // On failure the error image is shown, and tapping it repeats loadRelatedVideo. Comments
        // are not requested in this case.
        if (videoDetail == null) {
            UIUtils.showToast(UIUtils.getString(R.string.net_error));
            showError(new Action1() {
                @Override
                public void call(Object o) {
                    loadRelatedVideo();
                }
            });
        } else {
            final List<Recommend.Result.Channels> related = videoDetail.result.related;
            // Without a passed-in wrapper, this response is the only source of the video's data.
            if (channelsV == null) {
                onLoadVideoDetailFinish(videoDetail.result);
            }
            // With no related videos, both the list and the "more" row are hidden. Otherwise the
            // first three are shown.
            if (related.size() == 0) {
                llRecommendVideoContainerV.setVisibility(View.GONE);
                rlMoreContainerV.setVisibility(View.GONE);
            } else if (related.size() > 0) {
                llRecommendVideoContainerV.setVisibility(View.VISIBLE);
                setRelatedVideo(related, 0, false);
            }
            showSuccess();
            // Comments are fetched only after the related-video call has succeeded.
            onRefreshCommnet();
        }
    }

    /**
     * Adds item views starting at index start. Without isMore, the loop stops after index 2, so at
     * most three items show. For example, with 5 related videos the first call adds 0 to 2 and
     * shows the "more" row, and tapping it adds 3 and 4 and hides the row.
     */
    private void setRelatedVideo(final List<Recommend.Result.Channels> related, int start, boolean isMore) {
        LogUtils.e("推荐的 scid" + related.get(0).channel.scid);
        for (int i = start; i < related.size(); i++) {
            final Recommend.Result.Channels channeles = related.get(i);
            RelatedVideoItemView relatedVideoItemView = new RelatedVideoItemView(this);
            relatedVideoItemView.ivPreviewPic.setImageURI(channeles.channel.pic.base + channeles.channel.pic.m);
            relatedVideoItemView.tvName.setText(channeles.channel.ext.owner.nick);
            relatedVideoItemView.tvVideoTitle.setText(channeles.channel.ext.ft);
            relatedVideoItemView.tvViews.setText(NumberUtil.formatLikeNum(channeles.channel.stat.vcnt) + "次观看");
            relatedVideoItemView.tvDuration.setText(TimeUtil.generateTime(channeles.channel.ext.length * 1000));
            relatedVideoItemView.setSoundEffectsEnabled(false);
            // Tapping a related video releases players and calls showView with a null point,
            // duration 0, entry mode 0 and no comment, so the new video replaces the current one
            // in place without animation.
            RxView.clicks(relatedVideoItemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    GSYVideoPlayer.releaseAllVideos();
                    showView(null, channeles.channel.scid, 0, channeles, 0, null);
                    UMengStatstics.videoDetailClickCount(BaseVideoDetailActivity.this, "click_detail_video");
                }
            });
            llRecommendVideoContainerV.addView(relatedVideoItemView);


            if (i >= 2 && !isMore) {
                break;
            }


        }

        if (related.size() > 3 && !isMore) {
            rlMoreContainerV.setVisibility(View.VISIBLE);
            rlMoreContainerV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRelatedVideo(related, 3, true);
                }
            });
        } else if (related.size() <= 3) {
            rlMoreContainerV.setVisibility(View.GONE);
        } else if (related.size() > 3 && isMore) {
            rlMoreContainerV.setVisibility(View.GONE);
        }

    }

    @Event({2131624187, 2131624275, 2131624188, 2131624190, 2131624206, 2131624189, 2131624193, 2131624199, 2131624201})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCommentPlaceholderV:
                showCommentView("优质内容将会被优先显示", "", "", "", POST_COMMNET);
                break;
            case R.id.tvLikeCountV:
                changeLikeState();
                break;
            case R.id.tvCommnetCountV:
                // If there are comments, scrolls so the first one is at the top, at position 2.
                // Otherwise it opens the input box instead.
                if (commentListAdapterV.getItemCount() > 0) {
                    ((LinearLayoutManager) iRecyclerViewV.getLayoutManager()).scrollToPositionWithOffset(2, 0);
                } else {
                    showCommentView("优质内容将会被优先显示", "", "", "", POST_COMMNET);
                }

                break;
            case R.id.ivShareV:

                showShareDialog();


                break;
            case R.id.ivCloseCommnetDetailV:
                dismissCommentDetailView();
                break;
            case R.id.ivCloseCommnetPraiseDetailV:
                dismissPraiseCommentDetailView();
                break;
            case R.id.rlCommentContainerV:
                closeCommentView();
                break;
            // Releases players before opening the owner's profile, so playback does not continue
            // behind it.
            case R.id.ivAvatorV:
                GSYVideoPlayer.releaseAllVideos();
                UMengStatstics.videoDetailClickCount(this, "click_detail_user");
                Intent personIntent = new Intent(this, PersonalActivity.class);
                personIntent.putExtra("suid", channelV.ext.owner.suid);
                startActivity(personIntent);
                UIUtils.startRight2LeftActivityAnimation(this);
                break;

        }
    }

    /**
     * Opens ShareActivity with the share data initShareInfo built for the current video.
     */
    protected void showShareDialog() {
        ShareActivity.showShareView(this, shareInfoV, 102);
    }


    /**
     * Optimistic toggle: the request is sent and the count changes locally at once. For example,
     * lcnt 41 with selfmark 0 becomes 42 with selfmark 1, and the change is mirrored into the
     * wrapper for onDimiss. Any selfmark other than 0 or 1 only redraws the text.
     */
    public void changeLikeState() {
        if (selfmarkV == 0) {
            // 喜欢
            presenterV.addLikeVideo(channelV.scid);
            tvLikeCountV.setSelected(true);
            channelV.stat.lcnt += 1;
            selfmarkV = 1;
            if (channelsV != null) {
                channelsV.selfmark = 1;
            }
        } else if (selfmarkV == 1) {
            // 取消喜欢
            presenterV.cancleLikeVideo(channelV.scid);
            tvLikeCountV.setSelected(false);
            channelV.stat.lcnt -= 1;
            selfmarkV = 0;
            if (channelsV != null) {
                channelsV.selfmark = 0;
            }
        }
        tvLikeCountV.setText(NumberUtil.formatLikeNum(channelV.stat.lcnt));
    }


    /**
     * Comment types for showCommentView. They decide which adapter receives the new comment and
     * whether the reply text is appended to what was typed.
     */
    public static final int POST_COMMNET = 2;
    public static final int POST_COMMNET_REPLY = 4;
    public static final int POST_REPLY_REPLY = 6;


    /**
     * Clears the focus and the text, hides the box, then hides the keyboard.
     */
    public void closeCommentView() {
        etCommentV.clearFocus();
        etCommentV.setText("");
        rlCommentContainerV.setVisibility(View.INVISIBLE);
        UIUtils.hideInputKeybord(etCommentV);
    }

    /**
     * A back press closes the topmost item first, in this order: window fullscreen, liker panel,
     * input box, reply panel, then the drag layout. Each step consumes the event. A panel that is
     * still animating also consumes the press, but its dismiss does nothing until it is fully
     * shown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
                return true;
            }
            if (commentPraiseDetailStatue != STATUE_NONE) {
                dismissPraiseCommentDetailView();
                return true;
            }
            if (rlCommentContainerV.getVisibility() == View.VISIBLE) {
                closeCommentView();
                return true;
            }
            if (commentDetailStatue != STATUE_NONE) {
                dismissCommentDetailView();
                return true;
            }
            if (videoDetailDragLayout.backFromVideoDetail()) {
                return true;
            }
            return super.onKeyUp(keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }


    /**
     * comment is the input hint, and for POST_REPLY_REPLY it is also text appended to the message.
     * suid and pscmtid name the comment being replied to. The send listener is replaced on every
     * call, so send always uses the latest target and type.
     */
    public void showCommentView(final String comment, final String suid, final String replyContent, final String pscmtid, final int type) {
        rlCommentContainerV.setVisibility(View.VISIBLE);
        etCommentV.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etCommentV, 0);
        etCommentV.setHint(comment);
        btnSendCommendV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, opens LoginActivity for a result instead of sending.
                // onActivityResult clicks send again after a successful login, which runs this
                // same listener with the text still in the box.
                if (!AccountInfoUtil.isLogin()) {
                    Intent intent = new Intent(BaseVideoDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, POST_COMMENT_REQUEST_CODE);
                    UIUtils.startBottom2TopActivityAnimation(BaseVideoDetailActivity.this);
                } else {
                    String commentConent = etCommentV.getText().toString();
                    // Whitespace-only text is refused, but the text sent keeps its original
                    // spaces.
                    if (TextUtils.isEmpty(commentConent.trim())) {
                        UIUtils.showToast("请输入评论内容");
                    } else {
                        final String typed = commentConent;
                        if (type == POST_REPLY_REPLY) {
                            // For a reply to a reply, the hint and the replied-to text are
                            // appended. For example, typed "A", comment "B" and replyContent "C"
                            // are sent as "ABC".
                            commentConent = commentConent + comment + replyContent;
                        }
                        presenterV.addVideoComment(channelV.scid, commentConent, suid, pscmtid, new OnRequestListener<Comment.Result.List>() {

                            @Override
                            public void onRequestSuccess(Comment.Result.List newComment) {
                                // Only a top-level comment increments the video's comment count,
                                // which is shown here as a plain number without formatting.
                                // Replies are added only to the reply panel's list.
                                if (type == POST_COMMNET) {
                                    commentListAdapterV.addComment(newComment);
                                    channelV.stat.ccnt++;
                                    tvCommnetCountV.setText(String.valueOf(channelV.stat.ccnt));
                                } else if (type == POST_COMMNET_REPLY) {
                                    commentDetailListAdapterV.addComment(newComment);
                                } else if (type == POST_REPLY_REPLY) {
                                    commentDetailListAdapterV.addComment(newComment);
                                }
                            }

                            @Override
                            public void onNoNetWork() {
                                UIUtils.showToast(UIUtils.getString(R.string.net_error));
                            }

                            @Override
                            public void onRequestError(BaseModel baseModel) {
                                UIUtils.showToast("评论失败,请重试");
                                // The box opens again with what was typed, for another try.
                                showCommentView(comment, suid, replyContent, pscmtid, type);
                                etCommentV.setText(typed);
                            }

                            // The box closes only when the network is present. With no network
                            // only the toast appears and the typed text stays.
                            @Override
                            public void onHasNetWork() {
                                closeCommentView();

                            }

                        });
                    }
                }
            }
        });
    }

    /**
     * On success the comment is removed from both the main list and the reply list. Failures are
     * ignored.
     */
    public void deleteComment(String pscmtid, final String scmtid) {
        presenterV.deleteVideoComment(pscmtid, scmtid, new OnRequestListener<BaseModel>() {
            @Override
            public void onRequestError(BaseModel baseModel) {

            }

            @Override
            public void onRequestSuccess(BaseModel baseModel) {
                commentListAdapterV.deleteComment(scmtid);
                commentDetailListAdapterV.deleteComment(scmtid);
            }
        });
    }


    /**
     * Both like helpers only forward to the presenter. The caller updates the comment's local
     * state.
     */
    public void addLikeCommnet(String suid, String scmtid) {
        presenterV.addLikeComment(suid, scmtid);
    }

    public void cancleLikeCommnet(String suid, String scmtid) {
        presenterV.cancleLikeComment(suid, scmtid);
    }

    /**
     * The four concern callbacks do nothing, because changeConcernState has already changed the UI
     * and relationV.
     */
    @Override
    public void onConcernSucess(String suid) {

    }

    @Override
    public void onConcernFail(String suid) {

    }

    @Override
    public void onCancleConcernSuccess(String suid) {

    }

    @Override
    public void onCancleConcernFail(String suid) {

    }

    /**
     * Shares the canLoad guard with load-more, so a refresh is skipped while any comment request
     * is in flight. It always asks for page 1 with 10 items.
     */
    public void onRefreshCommnet() {
        if (canLoad) {
            canLoad = false;
            loadMoreFooterViewV.setStatus(LoadMoreFooterView.Status.GONE);
            presenterV.loadVideoComment(1, 10, scidV, true);
        }
    }

    /**
     * RxView.clicks sets the view's single click listener, so subscribing a no-op here replaces
     * any retry action left by showError. Tapping the loading image therefore does nothing.
     */
    private void showLoading() {
        ivDetailStatusV.setVisibility(View.VISIBLE);
        ivDetailStatusV.setImageResource(R.mipmap.ic_default_loading);
        RxView.clicks(ivDetailStatusV).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
    }

    /**
     * Shows the no-network image. Tapping it, at most once per second, runs the retry action.
     */
    private void showError(Action1 action1) {
        ivDetailStatusV.setVisibility(View.VISIBLE);
        ivDetailStatusV.setImageResource(R.mipmap.ic_default_no_network);
        RxView.clicks(ivDetailStatusV).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
    }

    private void showSuccess() {
        ivDetailStatusV.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the panel's loading image, which hides the list, then requests the given page. The
     * guard drops the call if a reply request is already in flight.
     */
    public void onRefreshConmmentDetail(int page, String count, String scmtid, boolean isRefresh, OnRequestListener<CommentDetail> onRequestListener) {
        if (canLoadCommnetDetail) {
            canLoadCommnetDetail = false;
            commentDetailFooterViewV.setStatus(LoadMoreFooterView.Status.GONE);
            showCommnetDetailLoading();
            presenterV.loadCommentDetail(String.valueOf(page), count, scmtid, isRefresh, onRequestListener);
        }
    }

    /**
     * Same guard as the refresh, but with a LOADING footer and without hiding the list.
     */
    public void onLoadMoreCommentDetail(int page, String count, String scmtid, boolean isRefresh, OnRequestListener<CommentDetail> onRequestListener) {
        if (canLoadCommnetDetail) {
            canLoadCommnetDetail = false;
            commentDetailFooterViewV.setStatus(LoadMoreFooterView.Status.LOADING);
            presenterV.loadCommentDetail(String.valueOf(page), count, scmtid, isRefresh, onRequestListener);
        }
    }

    /**
     * Reply callbacks. Every branch sets canLoadCommnetDetail back to true so the next request can
     * run. A refresh sets pageCommnetDetail to 1, and each successful load-more adds 1. For
     * example, after a refresh the next load-more asks for page 2.
     */
    class OnRequestListenerImp extends OnRequestListener<CommentDetail> {
        @Override
        public void onRefreshSuccess(CommentDetail commentDetail, Object... objects) {
            showCommnetDetailSuccess();
            commentDetailListAdapterV.refreshData(commentDetail.result.host_comments, commentDetail.result.comments);
            // Fewer than 10 replies means there is nothing more. Otherwise the footer keeps the
            // GONE status set when the refresh started.
            if (commentDetail.result.comments.size() < 10) {
                commentDetailFooterViewV.setStatus(LoadMoreFooterView.Status.THE_END);
            }
            canLoadCommnetDetail = true;
            pageCommnetDetail = 1;
        }

        @Override
        public void onRefreshFail(final Object... objects) {
            // The retry uses objects[0] as the comment id and runs the same page-1 refresh with
            // this listener.
            showCommnetDetailError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onRefreshConmmentDetail(1, String.valueOf(PAGE_SIZE), (String) objects[0], true, OnRequestListenerImp.this);
                }
            });
            canLoadCommnetDetail = true;
        }

        @Override
        public void onLoadMoreSuccess(CommentDetail commentDetail, Object... objects) {
            commentDetailListAdapterV.addData(commentDetail.result.comments);
            if (commentDetail.result.comments.size() < PAGE_SIZE) {
                commentDetailFooterViewV.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                commentDetailFooterViewV.setStatus(LoadMoreFooterView.Status.GONE);
            }
            canLoadCommnetDetail = true;
            pageCommnetDetail++;
        }

        @Override
        public void onLoadMoreFail(Object... objects) {
            commentDetailFooterViewV.setStatus(LoadMoreFooterView.Status.ERROR);
            canLoadCommnetDetail = true;
        }
    }

    /**
     * Liker callbacks, with the same paging rules as the reply listener. A failed refresh only
     * frees the guard and shows no error.
     */
    class OnPraiseRequestListenerImp extends OnRequestListener<List<Praise.Result.List>> {
        @Override
        public void onRefreshSuccess(List<Praise.Result.List> lists, Object... objects) {
            commentPraiseDetailAdapterV.refreshList(lists);
            if (lists.size() < 10) {
                commentPraiseDetailFooterViewV.setStatus(LoadMoreFooterView.Status.THE_END);
            }
            canLoadPraiseCommnetDetail = true;
            pagePraiseCommnetDetail = 1;
        }

        @Override
        public void onRefreshFail(Object... objects) {
            canLoadPraiseCommnetDetail = true;

        }

        @Override
        public void onLoadMoreSuccess(List<Praise.Result.List> lists, Object... objects) {
            commentPraiseDetailAdapterV.addList(lists);
            if (lists.size() < 10) {
                commentPraiseDetailFooterViewV.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                commentPraiseDetailFooterViewV.setStatus(LoadMoreFooterView.Status.GONE);
            }
            canLoadPraiseCommnetDetail = true;
            pagePraiseCommnetDetail++;
        }

        @Override
        public void onLoadMoreFail(Object... objects) {
            commentPraiseDetailFooterViewV.setStatus(LoadMoreFooterView.Status.ERROR);
            canLoadPraiseCommnetDetail = true;
        }
    }

    /**
     * Shows the loading image in the reply panel. Its no-op click subscription replaces any
     * earlier retry listener on that image.
     */
    private void showCommnetDetailLoading() {
        ivCommentDetailStatusV.setVisibility(View.VISIBLE);
        commentDetailRecyclerV.setVisibility(View.INVISIBLE);
        ivCommentDetailStatusV.setImageResource(R.mipmap.ic_default_loading);
        RxView.clicks(ivCommentDetailStatusV).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
    }

    /**
     * Hides the reply list and shows the no-network image. A tap runs the given retry action.
     */
    private void showCommnetDetailError(Action1 action1) {
        commentDetailRecyclerV.setVisibility(View.INVISIBLE);
        ivCommentDetailStatusV.setVisibility(View.VISIBLE);
        ivCommentDetailStatusV.setImageResource(R.mipmap.ic_default_no_network);
        RxView.clicks(ivCommentDetailStatusV).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
    }

    private void showCommnetDetailSuccess() {
        ivCommentDetailStatusV.setVisibility(View.INVISIBLE);
        commentDetailRecyclerV.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code with RESULT_OK is acted on. Clicking send again runs the
        // listener installed by the latest showCommentView.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case POST_COMMENT_REQUEST_CODE:
                    btnSendCommendV.performClick();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkHttp requests tagged with the presenter object, then releases all players.
        OkHttpUtils.getInstance().cancelTag(presenterV);
        GSYVideoPlayer.releaseAllVideos();
    }

    /**
     * NONE has the value 2, so neither the 0-initialised state nor the other two constants can be
     * mistaken for it. Both panel state fields start with this value.
     */
    private static final int STATUE_NONE = 2;

    /**
     * Runs only while the panel is hidden. currentComment is set first because the header data and
     * events read it. The load-more listener captures scmid, so later pages come from the same
     * comment.
     */
    public void startCommentDetailView(final String scmid, Comment.Result.List comment) {
        if (commentDetailStatue == STATUE_NONE) {
            currentComment = comment;
            initCommnetDetailHeaderViewData();
            initCommnetDetailHeaderViewEvent();

            onRefreshConmmentDetail(1, String.valueOf(PAGE_SIZE), scmid, true, onRequestListenerImpV);

            commentDetailRecyclerV.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    onLoadMoreCommentDetail(pageCommnetDetail + 1, String.valueOf(PAGE_SIZE), scmid, false, onRequestListenerImpV);
                }
            });
            // Slides the panel up from one panel height below to 0 over 300 ms. The state is
            // SHOWING while moving and SHOWING_END once done, and only then can
            // dismissCommentDetailView close it.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(rlCommentDetailV, "translationY", rlCommentDetailV.getHeight(), 0);
            translationY.setDuration(300);
            translationY.setInterpolator(new DecelerateInterpolator());
            translationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    commentDetailStatue = STATUE_SHOWING;
                    rlCommentDetailV.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    commentDetailStatue = STATUE_SHOWING_END;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translationY.start();
        }
    }

    /**
     * Each call replaces the click listeners on these views. They read currentComment when
     * clicked, so they always act on the comment currently shown.
     */
    private void initCommnetDetailHeaderViewEvent() {
        RxView.clicks(tvCommentDetailPlaceholderV).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showCommentView("优质评论将会被优先显示", currentComment.fromUser.suid, "", currentComment.scmtid, POST_COMMNET_REPLY);
            }
        });

        // Shared by the header's like button and the panel's bottom like count. It only likes, and
        // a comment already liked gets a toast instead.
        Action1<Void> action1 = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (currentComment.liked == 0) {
                    addLikeCommnet(currentComment.fromUser.suid, currentComment.scmtid);
                    commentDetailHeaderViewV.tvPraise.setSelected(currentComment.liked == 0);
                    commentListAdapterV.updateLikeComment(currentComment);
                    // After updateLikeComment, the header is redrawn from currentComment, so
                    // whatever that call changed in it shows up here.
                    initCommnetDetailHeaderViewData();
                    tvDetailLikeCountV.setSelected(currentComment.liked != 0 ? true : false);
                    tvDetailLikeCountV.setText(String.valueOf(currentComment.likedCnt));
                } else {
                    UIUtils.showToast("您已赞过");
                }
            }
        };
        RxView.clicks(commentDetailHeaderViewV.tvPraise).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
        RxView.clicks(tvDetailLikeCountV).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);

        RxView.clicks(commentDetailHeaderViewV.tvDelete).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Deletes only after the user confirms in a dialog. Cancel just closes the dialog.
                new AlertDialog.Builder(BaseVideoDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("你确定要删除此评论吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteComment(currentComment.fromUser.suid, currentComment.scmtid);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();

            }
        });

        RxView.clicks(commentDetailHeaderViewV.tvReport).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                // Confirming only shows a toast and closes the dialog.
                new AlertDialog.Builder(BaseVideoDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("确定举报吗?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UIUtils.showToast("已举报");
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        // Opens the liker panel for the comment shown in the header.
        RxView.clicks(commentDetailHeaderViewV.tvCommnetPraiseList).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startPraiseCommentDetailView(currentComment.scmtid);
            }
        });
    }

    /**
     * Shows the whole comment without a line limit, hides the reply count and reply button, and
     * shows the report button. The liker link appears only when likedCnt is above 0, for example 3
     * gives 3人赞过 >. The author tag shows when a user is logged in and the commenter is the video's
     * owner.
     */
    private void initCommnetDetailHeaderViewData() {
        commentDetailHeaderViewV.tvCommentCount.setVisibility(View.GONE);
        commentDetailHeaderViewV.tvReply.setVisibility(View.GONE);
        commentDetailHeaderViewV.tvCommnetPraiseList.setVisibility(View.VISIBLE);
        commentDetailHeaderViewV.tvReport.setVisibility(View.VISIBLE);
        commentDetailHeaderViewV.ivAvator.setImageURI(currentComment.fromUser.icon);
        commentDetailHeaderViewV.tvName.setText(currentComment.fromUser.nick);
        commentDetailHeaderViewV.tvCommentContent.setText(currentComment.content);
        commentDetailHeaderViewV.tvCommentContent.setMaxLines(Integer.MAX_VALUE);
        commentDetailHeaderViewV.tvPraise.setText(String.valueOf(NumberUtil.formatLikeNum(currentComment.likedCnt)));
        commentDetailHeaderViewV.tvPraise.setSelected(currentComment.liked == 0 ? false : true);
        commentDetailHeaderViewV.tvCommentDate.setText(TimeUtil.getHowAgo(currentComment.create_time));
        commentDetailHeaderViewV.tvDelete.setVisibility(View.INVISIBLE);
        tvDetailLikeCountV.setSelected(currentComment.liked == 0 ? false : true);
        tvDetailLikeCountV.setText(String.valueOf(currentComment.likedCnt));
        if (currentComment.likedCnt > 0) {
            commentDetailHeaderViewV.tvCommnetPraiseList.setText(NumberUtil.formatLikeNum(currentComment.likedCnt) + "人赞过 >");
        } else {
            commentDetailHeaderViewV.tvCommnetPraiseList.setVisibility(View.GONE);
        }
        if (AccountInfoUtil.isLogin() && currentComment.fromUser.suid.equals(channelV.ext.owner.suid)) {
            commentDetailHeaderViewV.authTag.setVisibility(View.VISIBLE);
        } else {
            commentDetailHeaderViewV.authTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Values 0 and 1 mark "fully shown" and "animating". Both panel state fields use them together
     * with STATUE_NONE.
     */
    private static final int STATUE_SHOWING_END = 0;
    private static final int STATUE_SHOWING = 1;


    /**
     * Runs only from the fully shown state. When the animation starts, the panel's reply count is
     * copied back into the comment and the main list is redrawn to show it. When the animation
     * ends, the panel is hidden, its data is cleared and the state returns to NONE.
     */
    public void dismissCommentDetailView() {
        if (commentDetailStatue == STATUE_SHOWING_END) {
            ObjectAnimator translationY = ObjectAnimator.ofFloat(rlCommentDetailV, "translationY", 0, rlCommentDetailV.getHeight());
            translationY.setInterpolator(new DecelerateInterpolator());
            translationY.setDuration(300);
            translationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    commentDetailStatue = STATUE_SHOWING;
                    currentComment.replyCnt = commentDetailListAdapterV.getReplyCount();
                    currentComment = null;

                    commentListAdapterV.notifyDataSetChanged();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rlCommentDetailV.setVisibility(View.INVISIBLE);
                    commentDetailStatue = STATUE_NONE;
                    commentDetailListAdapterV.refreshData(null, null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translationY.start();
        }

    }

    /**
     * Shows the empty-comments hint only when the main list's adapter has no items.
     */
    public void updateCommentListUI() {
        if (commentListAdapterV.getItemCount() > 0) {
            tvCommnetEmptyV.setVisibility(View.GONE);
        } else {
            tvCommnetEmptyV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * There is no guard here. Any liker request still running under the shared tag is cancelled
     * first, so the newest refresh wins.
     */
    public void onRefreshPraiseConmmentDetail(int page, String count, String scmtid, boolean isRefresh, OnRequestListener<List<Praise.Result.List>> onRequestListener) {
        OkHttpUtils.getInstance().cancelTag(requestPraiseListTag);
        canLoadPraiseCommnetDetail = false;
        commentPraiseDetailFooterViewV.setStatus(LoadMoreFooterView.Status.GONE);
        presenterV.loadPraiseCommentDetail(scmtid, String.valueOf(page), count, isRefresh, onRequestListener, requestPraiseListTag);
    }

    /**
     * Guarded, unlike the refresh, so repeated load-more events send only one request at a time.
     */
    public void onLoadMorePraiseCommentDetail(int page, String count, String scmtid, boolean isRefresh, OnRequestListener<List<Praise.Result.List>> onRequestListener) {
        if (canLoadPraiseCommnetDetail) {
            canLoadPraiseCommnetDetail = false;
            commentPraiseDetailFooterViewV.setStatus(LoadMoreFooterView.Status.LOADING);
            presenterV.loadPraiseCommentDetail(scmtid, String.valueOf(page), count, isRefresh, onRequestListener, requestPraiseListTag);
        }
    }

    /**
     * Runs only while the liker panel is hidden. It starts the page-1 refresh, installs a
     * load-more listener for this comment, and slides the panel in from the right, from
     * translationX equal to its width down to 0, over 300 ms.
     */
    public void startPraiseCommentDetailView(final String scmtid) {

        if (commentPraiseDetailStatue == STATUE_NONE) {
            onRefreshPraiseConmmentDetail(1, String.valueOf(PAGE_SIZE), scmtid, true, onPraiseRequestListenerImpV);
            commentPraiseDetailRecyclerV.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    onLoadMorePraiseCommentDetail(pagePraiseCommnetDetail + 1, String.valueOf(PAGE_SIZE), scmtid, false, onPraiseRequestListenerImpV);
                }
            });
            ObjectAnimator translationY = ObjectAnimator.ofFloat(rlPraiseListContainerV, "translationX", rlPraiseListContainerV.getWidth(), 0);
            translationY.setDuration(300);
            translationY.setInterpolator(new DecelerateInterpolator());
            translationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    commentPraiseDetailStatue = STATUE_SHOWING;
                    rlPraiseListContainerV.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    commentPraiseDetailStatue = STATUE_SHOWING_END;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translationY.start();
        }
    }

    /**
     * Runs only when the panel is fully shown. The list is emptied as the slide-out to the right
     * starts, and the panel is hidden with the state back to NONE when it ends.
     */
    public void dismissPraiseCommentDetailView() {
        if (commentPraiseDetailStatue == STATUE_SHOWING_END) {
            ObjectAnimator translationY = ObjectAnimator.ofFloat(rlPraiseListContainerV, "translationX", 0, rlPraiseListContainerV.getWidth());
            translationY.setInterpolator(new DecelerateInterpolator());
            translationY.setDuration(300);
            translationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    commentPraiseDetailStatue = STATUE_SHOWING;
                    commentPraiseDetailAdapterV.refreshList(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rlPraiseListContainerV.setVisibility(View.INVISIBLE);
                    commentPraiseDetailStatue = STATUE_NONE;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translationY.start();
        }
    }

    /**
     * Applies the left-to-right exit animation right after the activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        UIUtils.backLeft2RightActivityAnimation(this);
    }

}
