/*
 * Runs the details pane beside a video player. requestData clears the card list, cancels this
 * instance's in-flight Volley requests, then sends three parallel requests: video info,
 * recommendations and the first comment page. Each response lands in its own dealWith* handler,
 * which fills the header, the bottom counters and the CardAdapter. The recommend and comment
 * handlers coordinate through two request-status fields and the static needScrollToCommentArea
 * flag. The player host drives it through the injected PlayerDetailsCooperation and the callback
 * methods, EventBus delivers favorite, follow, download and login changes, and favorite server
 * results come back as handler messages.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.lanveto.util.Unobfuscatable;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldevik.module.primaryplayer.CommentCallback;
import com.daldevik.module.primaryplayer.PlayerDetailsCallback;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.PlayerDetailsCooperation;
import com.daldevik.simpleplayer.PlayerVideoSource;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.daldevik.view.RefreshListView;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.AbsHandlerFragment;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardStyle;
import com.kg.v1.card.CardType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.comment.CommentBean;
import com.kg.v1.comment.CommentDetailsFragment;
import com.kg.v1.comment.CommentInputDialog;
import com.kg.v1.comment.CommentListResponse;
import com.kg.v1.comment.CommentReply;
import com.kg.v1.common.DateUtil;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.FavoriteEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.eventbus.VideoDownLoadEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.feed.AdInfo;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.share.MoreOperatDialog;
import com.kg.v1.share.ShareDialog;
import com.kg.v1.share.ShareInfo;
import com.kg.v1.statistics.CardListTrimmer;
import com.kg.v1.statistics.CommentEventManager;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.util.LoginConfig;
import com.kg.v1.view.Tips;
import com.kg.varunest.sparkbutton.SparkButton;
import com.kg.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for many collaborators at once: the header view, the list's pull-up
 * loading and retry footer, the bottom-bar clicks, the spark like button, the share dialog and the
 * comment details fragment all call back into this one instance.
 */
public class KgPlayerDetailsFragment extends AbsHandlerFragment implements View.OnClickListener
        , Unobfuscatable, CommentCallback, PlayerDetailsCallback, RefreshListView.PullUpListener
        , PlayerCommandListener, ShareDialog.DialogDismissListener, SparkEventListener {

    private static final String TAG = "UIPlayerDetailsFragment";

    /**
     * Also decides the last page: a comment response with fewer cards than this marks the list as
     * having no more data.
     */
    public static final int commentPageSize = 10;//评论每页拉取的条数
    public static final int PRETEND_VIDEO_COUNT = -4096;//假数据视频的个数
    private static final String TAG_COMMENT_FRAGMENT = "CommentDetailFragmentInPlayerDetails";
    /**
     * Per-instance tag put on every queued request except support requests, so requestData and
     * onDestroyView cancel only this fragment's own traffic.
     */
    private final String VOLLEY_TAG;//volley tag
    private static final int MSG_AFTER_DEAL_WITH_DATA = 9;
    private static final int MSG_AFTER_DEAL_WITH_HISTORY_DATA = 10;
    private static final int MSG_AFTER_DEAL_WITH_FAVORITE_DATA = 11;
    private static final int MSG_SHOW_TIPS = 12;
    private static final int MSG_SCROLL_TO_COMMENT = 13;
    private static final int MSG_SHOW_COMMENT_INPUT_DIALOG = 14;

    private static final int ADD_FAVORITE_SUCCESS = 512;
    private static final int ADD_FAVORITE_FAILED = 513;
    private static final int DEL_FAVORITE_SUCCESS = 514;
    private static final int DEL_FAVORITE_FAILED = 515;

    private static final int DATA_REQUEST_INIT = 0x100;
    private static final int DATA_REQUEST_FINISH_SUCCESS = 0x101;
    private static final int DATA_REQUEST_FINISH_FAIL = 0x102;
    /**
     * Set only when the first comment page fails with a network error. While it is set, the
     * fallback branch of onClick reloads all data instead of opening the comment box, and the
     * error footer tip is not shown. clean() resets it.
     */
    private boolean isRequestNoData = false;//当前评论列表的请求是否失败而没有数据
    /**
     * Moves from INIT to FINISH_SUCCESS or FINISH_FAIL when a recommend response is handled.
     * requestRetryGetVideoInfo re-sends only a failed request. The comment handler waits for it to
     * leave INIT before it schedules the scroll to comments.
     */
    private int recommendDataRequestStatus = DATA_REQUEST_INIT;
    /**
     * Comment counterpart of the recommend status. It is written only for page one, so a failure
     * while loading more pages never marks the whole comment load as failed.
     */
    private int commentDataRequestStatus = DATA_REQUEST_INIT;
    /**
     * Cleared in onResume and set in onPause. detailsshowCommentDetails refuses to open the
     * comment details fragment while it is true.
     */
    private boolean isInBackground = false;//是否是后台
    private final int OPERATION_SEND_COMMEND = 0x100;
    private final int OPERATION_COMMEND_SUPPORT = 0x101;

    /**
     * Page number sent with the next comment request. clean() resets it to 1, and it grows by one
     * only after a non-empty, non-error page is appended.
     */
    private int commentPage = 1;

    /**
     * Static and public, so it is shared by every instance and can be set from outside. It is
     * consumed at most once per load: by checkCommentPosition, or by whichever of the recommend
     * and comment handlers finishes second. onDestroyView and full-screen resets clear it.
     */
    public static boolean needScrollToCommentArea = false;
    private CardEventHandler mCardEventImpl;
    private CardAdapter mCardAdapter;
    private RefreshListView mListView;
    private KgUIPlayerDetailsHeaderView mHeaderView;
    private PlayerDetailsCooperation mPlayerDetailsCooperation;
    /**
     * Consumed in setPlayerDetailsCooperation, which then loads data for the video currently
     * playing.
     */
    private boolean shouldAutoRequestDataWhenGetCallBack = false;//如果准备播放器接口为空，则直接return，但是修改此变量为true，等待空接口补救
    /**
     * Decides whether a tap on the comment counter scrolls to the comments or back to the top. A
     * new touch scroll clears it.
     */
    private boolean isCommentAreaScroll = false;//是否滚动到了评论所在区域

    /**
     * The placeholder and the header view trade parents while scrolling. The placeholder holds the
     * header's height in whichever parent the header has left.
     */
    private View player_details_placeholder;
    private RelativeLayout player_details_placeholder_container;
    private RelativeLayout headViewContainer;
    private View head_view_content_click_area;
    private float head_view_content_click_area_height;

    private View mView;
    private TextView comment_input_tx;
    private TextView movie_comment_tx;
    private ImageView movie_share_img;
    private TextView movie_like_tx;
    private SparkButton movie_like_spark_button;
    private View movieLikeArea;
    private Tips mTips;
    private FeedItem mKgVideoItem;
    private VideoModel mVideoModel;
    private View comment_input_area;

    /**
     * Target of the comment being written. Both are null for a new top-level comment. sendComment
     * reads them to build a reply.
     */
    private CardDataItem mCacheCardDataItem;
    private CardEvent mCacheCardEventParams;
    private CommentDetailsFragment commentDetailsFragment;
    /**
     * Unsent comment text kept while the user goes to log in. It is dropped once a comment posts
     * or the view is destroyed.
     */
    private String mCacheCommentForWaitUserLoginBack;

    private CommentInputDialog addCommentDialog;
    private ShareDialog shareDialog;

    /**
     * Parses the add-favorite response. Only a body whose code field is "A0000" and whose data
     * object has ret equal to 1 posts ADD_FAVORITE_SUCCESS. A missing data object, any other value
     * or malformed JSON posts ADD_FAVORITE_FAILED, so the UI gets exactly one message per
     * response.
     */
    private Response.Listener<String> addFaverListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (Logger.isDebug()) {
                Logger.info(TAG, "addMKFavorite2Server result = " + response);
            }
            try {
                JSONObject object = new JSONObject(response);
                if ("A0000".equals(object.optString("code"))) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        if (data.optInt("ret") == 1) {
                            mWorkerHandler.sendEmptyMessage(ADD_FAVORITE_SUCCESS);
                        } else {
                            mWorkerHandler.sendEmptyMessage(ADD_FAVORITE_FAILED);
                        }
                    } else {
                        mWorkerHandler.sendEmptyMessage(ADD_FAVORITE_FAILED);
                    }
                } else {
                    mWorkerHandler.sendEmptyMessage(ADD_FAVORITE_FAILED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (Logger.isDebug()) {
                    Logger.info(TAG, "addMKFavorite2Server e = " + e.getMessage());
                }
                mWorkerHandler.sendEmptyMessage(ADD_FAVORITE_FAILED);
            }
        }
    };

    /**
     * A network failure on add maps to the same failure message as a rejected response.
     */
    private Response.ErrorListener addErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mWorkerHandler.sendEmptyMessage(ADD_FAVORITE_FAILED);
        }
    };

    /**
     * A network failure on delete maps to DEL_FAVORITE_FAILED, mirroring the add path.
     */
    private Response.ErrorListener delErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mWorkerHandler.sendEmptyMessage(DEL_FAVORITE_FAILED);
        }
    };

    private Response.Listener<String> delFaverListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (Logger.isDebug()) {
                Logger.info(TAG, "delMKFavorite2Server result = " + response);
            }
            try {
                JSONObject object = new JSONObject(response);
                if ("A0000".equals(object.optString("code"))) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        if (data.optInt("ret") == 1) {
                            mWorkerHandler.sendEmptyMessage(DEL_FAVORITE_SUCCESS);
                        } else {
                            mWorkerHandler.sendEmptyMessage(DEL_FAVORITE_FAILED);
                        }
                    } else {
                        mWorkerHandler.sendEmptyMessage(DEL_FAVORITE_FAILED);
                    }
                } else {
                    mWorkerHandler.sendEmptyMessage(DEL_FAVORITE_FAILED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (Logger.isDebug()) {
                    Logger.info(TAG, "delMKFavorite2Server e = " + e.getMessage());
                }
                mWorkerHandler.sendEmptyMessage(DEL_FAVORITE_FAILED);
            }
        }
    };

    /**
     * Builds the Volley tag from the log tag and the construction time in milliseconds, so
     * instances created at different moments get distinct tags.
     */
    public KgPlayerDetailsFragment() {
        VOLLEY_TAG = TAG + "_" + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated only once and kept in mView. When the view is recreated, the same
        // hierarchy and any loaded cards are returned again without a new request. The EventBus
        // registration below still runs on every call and is paired with the unregister in
        // onDestroyView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.kg_v1_play_details_fragment, container, false);
            mHeaderView = (KgUIPlayerDetailsHeaderView) LayoutInflater.from(getContext())
                    .inflate(R.layout.kg_v1_player_details_header_view, null);
            mHeaderView.setCallback(this);
            head_view_content_click_area = mHeaderView.findViewById(R.id.head_view_content_click_area);
            // Runs after the header has been laid out, when getHeight is real. It copies that
            // height into the placeholder, so the list keeps the header's space when the scroll
            // listener later swaps the placeholder in.
            head_view_content_click_area.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = player_details_placeholder.getLayoutParams();
                    layoutParams.height = mHeaderView.getHeight();
                    player_details_placeholder.setLayoutParams(layoutParams);
                }
            });
            headViewContainer = new RelativeLayout(getContext());
            headViewContainer.addView(mHeaderView);
            mListView = (RefreshListView) mView.findViewById(R.id.player_details_refresh_list_view);
            mListView.setOnScrollListener(new HeaderScrollListener());
            comment_input_tx = (TextView) mView.findViewById(R.id.comment_input_tx);
            comment_input_tx.setOnClickListener(this);
            movie_comment_tx = (TextView) mView.findViewById(R.id.movie_comment_tx);
            movie_comment_tx.setOnClickListener(this);
            movie_share_img = (ImageView) mView.findViewById(R.id.movie_share_img);
            movie_share_img.setOnClickListener(this);
            movieLikeArea = mView.findViewById(R.id.movie_like_area);
            movie_like_tx = (TextView) mView.findViewById(R.id.movie_like_tx);
            movie_like_spark_button = (SparkButton) mView.findViewById(R.id.movie_like_spark_button);
            // When ThirdPartyHelper.isPushEnabled() is true the whole like area is hidden and no
            // like listeners are attached. Otherwise the text tap and the spark button both lead
            // to executeToggleLike.
            if (ThirdPartyHelper.isPushEnabled()) {
                movieLikeArea.setVisibility(View.GONE);
            } else {
                movie_like_tx.setOnClickListener(this);
                movie_like_spark_button.setEventListener(this);
            }
            mListView.addHeaderView(headViewContainer);
            comment_input_area = mView.findViewById(R.id.comment_input_area);
            comment_input_area.setVisibility(View.GONE);
            mTips = (Tips) mView.findViewById(R.id.play_details_tips);
            mTips.setStyle(true);
            player_details_placeholder_container = (RelativeLayout) mView.findViewById(R.id.player_details_placeholder_container);
            player_details_placeholder = mView.findViewById(R.id.player_details_placeholder);

            mCardEventImpl = new CardEventHandler(getActivity());
            mCardAdapter = new CardAdapter(getActivity(), mCardEventImpl);
            mListView.setAdapter(mCardAdapter);
            mListView.setPullUpListener(this);
            mListView.setActive(true);

            // Prefers the pending video, the one about to play, so details can load before
            // playback starts.
            if (mPlayerDetailsCooperation != null) {
                mVideoModel = mPlayerDetailsCooperation.getVideoSource().getPendingVideo();
            }
            if (mVideoModel != null) {
                // A missing or "0" like count shows as blank text instead of a zero.
                if (!TextUtils.isEmpty(mVideoModel.likeCount) && !TextUtils.equals("0", mVideoModel.likeCount)) {
                    movie_like_tx.setText(mVideoModel.likeCount);
                } else {
                    movie_like_tx.setText("");
                }
                movie_like_spark_button.setChecked(mVideoModel.liked);
            }

            // With neither a video nor a cooperation object there is nothing to request yet. The
            // load is deferred until setPlayerDetailsCooperation arrives.
            if (mVideoModel == null && mPlayerDetailsCooperation == null) {
                shouldAutoRequestDataWhenGetCallBack = true;
                Log.w("emptyDetail", "on create view shouldAutoRequestDataWhenGetCallBack = true");
            } else {
                requestData();
            }
        }

        isCommentAreaScroll = false;

        // After a state restore, the child manager may still hold a comment details fragment under
        // the tag. It is removed, allowing state loss, so the restored pane opens with no stale
        // comment overlay and commentDetailsFragment stays null.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_COMMENT_FRAGMENT);
            if (fragment instanceof CommentDetailsFragment) {
                commentDetailsFragment = (CommentDetailsFragment) fragment;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(commentDetailsFragment);
                transaction.commitAllowingStateLoss();
                commentDetailsFragment = null;
                Log.w("savedInstanceState", "remove comment details fragment");
            }
        }

        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 800);
        // Clearing the flag lets comment details open again once the fragment is visible.
        isInBackground = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isInBackground = true;
    }

    /**
     * One-shot check of the shared scroll request: it clears the flag before scrolling, so a
     * second call does nothing.
     */
    @Override
    public void checkCommentPosition() {
        if (needScrollToCommentArea) {
            needScrollToCommentArea = false;
            scrollToComment();
        }
    }

    /**
     * Chooses the pending video for a manual "next" and the playing video otherwise, then reloads
     * only when that video differs from the one whose info is loaded.
     */
    @Override
    public void resetAndGetNewContent(boolean isManuelNext) {
        VideoModel videoModel = null;
        if (mPlayerDetailsCooperation != null) {
            PlayerVideoSource source = mPlayerDetailsCooperation.getVideoSource();
            if (source != null) {
                videoModel = isManuelNext ? source.getPendingVideo() : source.getPlayingVideo();
            }
        }
        // Reload when the loaded FeedItem or its video is missing (for example after a failed info
        // request) or its id differs. A matching id only logs a warning, so repeated calls for the
        // same video are no-ops.
        if (videoModel != null
                && (mKgVideoItem == null || mKgVideoItem.getVideo() == null || !TextUtils.equals(mKgVideoItem.getVideo().getVideoId(), videoModel.getVideoId()))) {

            // In full screen the comment area is not visible, so any pending scroll request is
            // dropped.
            if (PlayerActivityV2.isFullScreen) {
                needScrollToCommentArea = false;
            }
            // Both statuses go back to INIT so the scroll coordination and the retry logic apply
            // only to the new video's responses.
            recommendDataRequestStatus = DATA_REQUEST_INIT;
            commentDataRequestStatus = DATA_REQUEST_INIT;

            mVideoModel = videoModel;
            if (mListView != null) {
                mListView.setNoMoreData(false);
                mListView.stopLoading();
            }
            // A comment details overlay belongs to the previous video, so it is hidden before new
            // data arrives.
            if (commentDetailsFragment != null && !commentDetailsFragment.isHidden()) {
                commentDetailsFragment.hideSelf();
            }
            requestData();
            if (addCommentDialog != null) {
                addCommentDialog.clearInput();
            }
        } else {
            if (Logger.isDebug()) {
                Logger.warn(TAG, "obj v ,videoMode is null = " + (videoModel == null) + "; equals ignore");
            }
        }
    }

    /**
     * Tears down in the reverse order of setup: dialog, shared scroll flag, queued requests by
     * tag, saved draft, pending handler messages, then the EventBus registration made in
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(addCommentDialog != null){
            addCommentDialog.dismiss();
        }
        // The flag is static, so it is cleared here to keep the next instance from inheriting a
        // scroll request.
        needScrollToCommentArea = false;
        RequestManager.getInstance().getParamQueue().cancelAll(VOLLEY_TAG);
        mCacheCommentForWaitUserLoginBack = null;
        // Removes favorite results and delayed scroll or dialog messages that would otherwise
        // touch views after teardown.
        mWorkerHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status 0 or 3 only re-points mVideoModel at the playing video without a request. Status 4
     * goes through resetAndGetNewContent(false), which reloads if the playing video differs from
     * the loaded one.
     */
    @Override
    public void onPlayerStatusChange(int playerStatus) {
        switch (playerStatus) {
            case 0:
            case 3:
                setDetailData(getCurrentPlayVideoModel());
                break;
            case 4:
                resetAndGetNewContent(false);
                break;
            default:
                break;
        }
        if (playerStatus == 3) {
            sendMessage4FavoriteStatus();
        }
    }

    @Override
    public void closePlayAd() {
        if (mHeaderView != null) {
            mHeaderView.releaseAd();
        }
    }

    @Override
    public void showPlayAd(AdInfo adInfo) {
        if (mHeaderView != null) {
            mHeaderView.setAdData(adInfo);
        }
    }

    /**
     * Shows the loading tip and jumps back to the top of the list.
     */
    @Override
    public void showVideoInfoLoading() {
        mTips.setTipType(Tips.TipType.LoadingTip);
        resetListView();
    }

    @Override
    public void showMoreOperateDialog() {
        showMoreOperateDialog(mVideoModel);
    }

    /**
     * Moves to the first row, removes any extra pixel offset added by scrollToComment and clears
     * the comment-area mark, so the next comment-counter tap scrolls down again.
     */
    private void resetListView() {
        if (mListView != null) {
            mListView.setSelection(0);
            mListView.scrollTo(0, 0);
            isCommentAreaScroll = false;
        }
    }

    /**
     * When onCreateView deferred loading, this is the moment data can be fetched. The flag is
     * cleared first, then the playing video is loaded.
     */
    @Override
    public void setPlayerDetailsCooperation(PlayerDetailsCooperation cooperation) {
        this.mPlayerDetailsCooperation = cooperation;
        Log.w("emptyDetail", "setPlayerDetailsCooperation  shouldAutoRequestDataWhenGetCallBack = " + shouldAutoRequestDataWhenGetCallBack);
        if (shouldAutoRequestDataWhenGetCallBack) {
            shouldAutoRequestDataWhenGetCallBack = false;
            mVideoModel = getCurrentPlayVideoModel();
            requestData();
        }
    }

    /**
     * Refuses auto-play while the list is moving, judged by the last scroll state the
     * HeaderScrollListener recorded, even when no dialog or overlay is open.
     */
    @Override
    public boolean allowAutoPlayNextVideo() {
        boolean checkResult = isAllowAutoPlay();
        Logger.verbose(TAG, " checkCanAutoPlay allowAutoPlayNextVideo  : " + laseScrollState);
        if (laseScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return false;
        }
        return checkResult;
    }

    /**
     * Consumes Back only to close a visible comment details overlay. It returns false otherwise so
     * the host handles Back.
     */
    @Override
    public boolean keyBack() {
        boolean handleBackPress = false;
        if (commentDetailsFragment != null && !commentDetailsFragment.isHidden()) {
            commentDetailsFragment.hideSelf();
            handleBackPress = true;
        }
        return handleBackPress;
    }

    /**
     * Handles the delayed scroll and input-dialog messages and the four favorite results. Favorite
     * success sets the spark button and calls updateCollectView to flip the local relation and
     * count. Failure only shows a toast, so the UI stays unchanged.
     */
    @Override
    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_SCROLL_TO_COMMENT: {
                scrollToComment();
            }
            break;
            case MSG_SHOW_COMMENT_INPUT_DIALOG:
                showInputCommentDialog(null, null);
                break;
            case ADD_FAVORITE_SUCCESS:
                ToastManager.getInstance().show(getActivity(), "已添加到稍后观看");
                movie_like_spark_button.setChecked(true);
                updateCollectView();
                break;
            case ADD_FAVORITE_FAILED:
                ToastManager.getInstance().show(getActivity(), "添加到稍后观看失败");
                break;
            case DEL_FAVORITE_SUCCESS:
                ToastManager.getInstance().show(getActivity(), "已移出稍后观看");
                movie_like_spark_button.setChecked(false);
                updateCollectView();
                break;
            case DEL_FAVORITE_FAILED:
                ToastManager.getInstance().show(getActivity(), "移出稍后观看失败");
                break;
            default:
                break;
        }
    }

    /**
     * Events with source 1 are skipped, and nothing happens before video info has loaded.
     */
    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent vde) {
        if (vde.source != 1 && mKgVideoItem != null && mHeaderView != null) {
            mHeaderView.onVideoUpDown(vde);
        }
    }

    /**
     * Updates the header's download mark only for action type 0 events about the video now shown.
     */
    @Subscribe
    public void onDownLoadEvent(VideoDownLoadEvent vde) {
        if (Logger.isDebug()) Logger.debug("playerControlLogic", "onEvent " + vde);
        if (vde.getActionType() == 0 && mHeaderView != null
                && mVideoModel != null && vde.getVideoId().equals(mVideoModel.getVideoId())) {
            mHeaderView.setDownloaded(vde.isSelected());
        }
    }

    /**
     * After login the open comment dialog is told, so it can continue the flow that asked for
     * login.
     */
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "event = " + event);
        }
        if (event == UserLoginEvent.USER_LOGIN) {
            if (addCommentDialog != null) {
                addCommentDialog.onUserLogin();
            }
        }
    }

    /**
     * Forwards follow changes to the header without checking which video is shown.
     */
    @Subscribe
    public void onEventFollow(UpdateFollow follow) {
        mHeaderView.onFollowUpdate(follow);
    }

    /**
     * Events posted by this fragment carry source 1 and are ignored here; executeToggleLike and
     * updateCollectView update their own views. Only events for the current video id change the
     * like count and the checked state.
     */
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "event = " + event);
        }
        if (event.source != 1) {
            //更新收藏视图
            if (!TextUtils.isEmpty(event.getExtraId()) && mVideoModel != null
                    && TextUtils.equals(mVideoModel.getVideoId(), event.getExtraId())) {
                // Like count "12" plus a favorite event becomes "13", an unfavorite becomes "11".
                // An unparsable count starts from 0, so unfavorite yields "-1", while "0" shows as
                // blank.
                int commentCount = 0;
                try {
                    commentCount = Integer.parseInt(mVideoModel.likeCount);
                } catch (Exception e) {
                }
                commentCount = commentCount + (event.isFavorite() ? 1 : -1);
                mVideoModel.likeCount = String.valueOf(commentCount);
                mVideoModel.liked = event.isFavorite();
                if (!TextUtils.isEmpty(mVideoModel.likeCount) && !TextUtils.equals("0", mVideoModel.likeCount)) {
                    movie_like_tx.setText(mVideoModel.likeCount);
                } else {
                    movie_like_tx.setText("");
                }
                movie_like_spark_button.setChecked(mVideoModel.liked);
            }
        }
    }

    /**
     * Command 7 re-sends the info request and any failed lists; command 8 asks the cooperation
     * object to query video data. Other codes are ignored, and the result is always 0.
     */
    @Override
    public int simpleCommand(int commandCode) {
        switch (commandCode) {
            case 7:
                requestRetryGetVideoInfo();
                break;
            case 8:
                if (mPlayerDetailsCooperation != null) {
                    mPlayerDetailsCooperation.queryVideoData();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Video info is always re-requested. Recommendations and comments are re-sent only if their
     * last response failed, so a successful list is not loaded twice. The comment request reuses
     * the current commentPage.
     */
    private void requestRetryGetVideoInfo() {
        mHeaderView.showLoading();
        requestVideoInfo(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getSource());
        if (recommendDataRequestStatus == DATA_REQUEST_FINISH_FAIL) {
            requestRecommend(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getSource());
        }
        if (commentDataRequestStatus == DATA_REQUEST_FINISH_FAIL) {
            requestComment(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getSource());
        }
    }

    /**
     * Pull-up loads the next comment page. commentPage was already advanced by the previous
     * successful page.
     */
    @Override
    public void requestExecuteLoadingMore() {
        requestComment(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getSource());
    }

    /**
     * The spark button's state change is not used; the direction comes from the FeedItem's
     * favorite relation in executeToggleLike.
     */
    @Override
    public void onEvent(SparkButton button, ImageView imageView, boolean buttonState) {
        executeToggleLike();
    }

    /**
     * Needs the parsed FeedItem with both relation and video, so likes are ignored until video
     * info has loaded. The current favorite flag picks add or delete, and a fresh VideoModel built
     * from the FeedItem is what gets stored or synced.
     */
    private void executeToggleLike() {
        if (mKgVideoItem == null || mKgVideoItem.getRelation() == null || mKgVideoItem.getVideo() == null) {
            return;
        }
        FeedItem feedItem = mKgVideoItem;
        boolean isFavorite = feedItem.getRelation().isFavorite();
        VideoModel videoModel = new VideoModel(VideoType.OnlineVideo);
        videoModel.setVideoId(feedItem.getVideo().getVideoId());
        videoModel.setContentId(feedItem.getVideo().getContentId());
        videoModel.setReportInfo(feedItem.getVideo().getReportInfo());
        videoModel.setStatExtra(feedItem.getVideo().getStatExtra());
        // The recommendation type is carried over from the video now shown, or left empty when
        // there is none.
        videoModel.setRecType(mVideoModel != null ? mVideoModel.getRecType() : "");

        // With login support the toggle is synced to the server. The local relation flips only
        // later, through the success message and updateCollectView. Without it, the favorite is
        // stored locally and flipped at once.
        if (ThirdPartyHelper.isLoginSupported()) {
            ConfigUtils.syncFavoriteToServer(videoModel, !isFavorite, !isFavorite ? addFaverListener : delFaverListener, !isFavorite ? addErrorListener : delErrorListener);
        } else {
            ConfigUtils.setFavorite(videoModel, !isFavorite);
            feedItem.getRelation().setFavorite(!isFavorite);
        }

        // Posted with source 1 so this fragment's own onFavoriteEvent ignores it while other
        // subscribers still hear about the toggle.
        FavoriteEvent event = new FavoriteEvent(!isFavorite, feedItem.getVideo().getVideoId());
        event.source = 1;
        EventBus.getDefault().post(event);

        CommentEventManager.getInstance().onFavoriteClick(!isFavorite);
        if (mVideoModel != null) {
            StatisticsManager.getInstance().reportFavoriteClick(2, mVideoModel.getVideoId(), mVideoModel.getVideoTime(), mVideoModel.getContentId(), !isFavorite, mVideoModel.getExtraId(), mVideoModel.getSource());
        }
    }

    /**
     * Applies a confirmed favorite change: flips the relation, adjusts the FeedItem's like count
     * and posts a source-1 FavoriteEvent.
     */
    private void updateCollectView() {
        if (mKgVideoItem == null || mKgVideoItem.getRelation() == null || mKgVideoItem.getVideo() == null) {
            return;
        }
        FeedItem feedItem = mKgVideoItem;
        boolean isFavorite = feedItem.getRelation().isFavorite();
        try {
            // A video that was a favorite at "5" drops to "4"; one that was not rises to "6". An
            // unparsable count skips the text update, but the relation still flips and the event
            // is still posted.
            int likeCount = Integer.parseInt(feedItem.getVideo().getLikeCount());
            if (isFavorite) {
                likeCount--;
            } else {
                likeCount++;
            }
            feedItem.getVideo().setLikeCount(String.valueOf(likeCount));
            movie_like_tx.setText(feedItem.getVideo().getLikeCount());
        } catch (Exception e) {
        }
        feedItem.getRelation().setFavorite(!isFavorite);
        FavoriteEvent event = new FavoriteEvent(!isFavorite, feedItem.getVideo().getVideoId());
        event.source = 1;
        EventBus.getDefault().post(event);
    }

    /**
     * Time of the last accepted click, used to drop taps that arrive within 200 ms of it.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Debounce: a second tap within 200 ms of the last accepted one is ignored, so a double
        // tap cannot open two dialogs or scroll twice.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.comment_input_tx) {
            showInputCommentDialog(null, null);
        } else if (v.getId() == R.id.movie_comment_tx) {
            // With no comment cards there is nothing to scroll to, so the comment box opens
            // instead.
            if (mCardAdapter.findCardByType(CardType.Comment) == null) {
                showInputCommentDialog(null, null);
            } else {
                int firstVisPos = mListView.getFirstVisiblePosition();
                int commentPos = findCommentPosition(false);
                // The counter acts as a toggle. It scrolls to the comments unless the last tap
                // already scrolled there, or the list already begins at the comment position plus
                // one. In those cases it returns to the top.
                if (!isCommentAreaScroll && commentPos >= 0 && commentPos + 1 != firstVisPos) {
                    scrollToComment();
                } else {
                    resetListView();
                }
            }
        } else if (v.getId() == R.id.movie_share_img) {
            showShareDialog(mVideoModel);
        } else if (v.getId() == R.id.movie_like_tx) {
            movie_like_spark_button.performClick();
        } else {
            // Any other view id lands here. After a failed first comment page it reloads
            // everything; otherwise it opens the comment box.
            if (isRequestNoData) {
                requestData();
            } else {
                showInputCommentDialog(null, null);
            }
        }
    }

    /**
     * Selects the first comment row. On the first scroll since the mark was cleared it also shifts
     * the list by half of margin_86. The mark stops the extra shift from piling up on repeated
     * calls. The comment-area event is reported even when no position is found.
     */
    private void scrollToComment() {
        int commentPos = findCommentPosition(true);
        if (commentPos >= 0) {
            mListView.setSelection(commentPos);
            if (!isCommentAreaScroll) {
                isCommentAreaScroll = true;
                mListView.scrollTo(0, mListView.getScrollY() + (int) getResources().getDimension(R.dimen.margin_86) / 2);
            }
        }
        CommentEventManager.getInstance().onCommentAreaShow();
    }

    /**
     * Only re-points mVideoModel; it sends no request, so callers that need fresh data call
     * requestData themselves.
     */
    private void setDetailData(VideoModel videoModel) {
        Log.d("emptyDetail", "setDetailData " + videoModel);
        if (mVideoModel != videoModel) {
            mVideoModel = videoModel;
        }
    }

    /**
     * Returns the cooperation's playing video, or null before a cooperation is set.
     */
    private VideoModel getCurrentPlayVideoModel() {
        VideoModel videoModel = null;
        if (mPlayerDetailsCooperation != null) {
            videoModel = mPlayerDetailsCooperation.getVideoSource().getPlayingVideo();
        } else {
            Log.w("emptyDetail", "getCurrentPlayVideoModel  null ");
        }
        return videoModel;
    }

    /**
     * Starts a complete load for mVideoModel. Without a video it only logs and returns.
     */
    private void requestData() {
        if (mVideoModel == null) {
            if (Logger.isDebug()) {
                Logger.warn(TAG, "videoMode is null !!!");
            }
            return;
        }
        // Clearing first resets paging, footers and the adapter, so responses for the new video
        // start from an empty list.
        clean();
        // Cancelling by tag stops late responses for the previous video from landing in the
        // freshly cleared list.
        RequestManager.getInstance().getParamQueue().cancelAll(VOLLEY_TAG);
        //获取视频信息
        requestVideoInfo(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getSource());
        requestRecommend(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getSource());
        requestComment(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getSource());
    }

    private void requestCommnetData() {
        if (mVideoModel != null) {
            requestComment(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getSource());
        }
    }

    /**
     * Resets per-video state: comment paging to page one, the no-data flag, loading indicators,
     * all cards and the list's no-more and no-data footers.
     */
    private void clean() {
        commentPage = 1;
        isRequestNoData = false;
        if (mTips != null) {
            mTips.setTipType(Tips.TipType.LoadingTip);
        }
        if (mHeaderView != null) {
            mHeaderView.showLoading();
        }
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }
        if (mListView != null) {
            mListView.setNoMoreData(false);
            mListView.setNoDataFooter(false, null);
        }
    }

    /**
     * Empty ids are sent as "", and the source number is sent as text. One listener object serves
     * both the success and the error callback.
     */
    private void requestVideoInfo(String videoId, String videoAC, int videoSource) {
        Logger.debug(TAG, "requestVideoInfo videoId = " + videoId);
        String url = ApiUrls.VIDEO_INFO_URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("contentId", TextUtils.isEmpty(videoAC) ? "" : videoAC);
        params.put("source", String.valueOf(videoSource));
        VideoInfoListener requestListener = new VideoInfoListener();
        com.android.volley.toolbox.b_2 request = new com.android.volley.toolbox.b_2(url, params, requestListener, requestListener);
        // Volley's DefaultRetryPolicy here means a 5000 ms timeout, one retry and a backoff
        // multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        request.setTag(VOLLEY_TAG);
        RequestManager.getInstance().getParamQueue().add(request);
    }

    @Override
    public void onHideComment() {

    }

    /**
     * Adds one to the video's comment count (an unparsable count counts as 0, giving 1), updates
     * the counter and posts a CommentEvent. When replyId names a listed comment, that comment's
     * reply count also goes up.
     */
    @Override
    public void increaseCommentCount(String replyId) {
        if (mKgVideoItem == null || mKgVideoItem.getVideo() == null) {
            return;
        }
        int commentCount = 0;
        try {
            commentCount = Integer.parseInt(mKgVideoItem.getVideo().getCommentCount());
        } catch (Exception e) {
        }
        commentCount++;
        mKgVideoItem.getVideo().setCommentCount(String.valueOf(commentCount));
        movie_comment_tx.setText(String.valueOf(commentCount));
        //更新评论框里的
        CommentEvent event = new CommentEvent(true, replyId, mKgVideoItem.getVideo().getVideoId());
        EventBus.getDefault().post(event);
        increaseCommentReply(replyId);
    }

    /**
     * Raises the reply count of the listed comment with this id and rebinds its row if it is on
     * screen. A null or empty id, which dealWithSendCommentResult passes, does nothing.
     */
    private void increaseCommentReply(String replyId) {
        if (!TextUtils.isEmpty(replyId)) {
            CardDataItem cardDataItem = findSpecialCommentCardItemByCmtId(mCardAdapter, replyId);
            if (cardDataItem != null) {
                int replyCount = 0;
                try {
                    replyCount = Integer.parseInt(cardDataItem.getCommentBean().getReplyCount());
                } catch (Exception e) {
                }
                replyCount++;
                cardDataItem.getCommentBean().setReplyCount(String.valueOf(replyCount));
                findSpecialCardItemViewAndUpdate(mListView, cardDataItem);
            }
        }
    }

    /**
     * Sets the comment's supported flag and moves its support count by one, up for support and
     * down for withdrawal, then redraws the row if it is visible.
     */
    @Override
    public void updateCommentSupport(String cmtId, boolean isSupport) {
        if (!TextUtils.isEmpty(cmtId)) {
            CardDataItem cardDataItem = findSpecialCommentCardItemByCmtId(mCardAdapter, cmtId);
            if (cardDataItem != null) {
                cardDataItem.getCommentBean().setSupported(isSupport);
                cardDataItem.getCommentBean().setSupportCount(cardDataItem.getCommentBean().getSupportCount() + (isSupport ? 1 : -1));
                findSpecialCardItemViewAndUpdate(mListView, cardDataItem);
            }
        }
    }

    /**
     * Linear scan that returns the first Comment or CommentHot card whose comment id matches, or
     * null when there is none or the adapter has no list.
     */
    public static CardDataItem findSpecialCommentCardItemByCmtId(CardAdapter mCardAdapter, String cmtId) {
        List<CardDataItem> list = mCardAdapter.getCardList();
        if (list != null) {
            for (CardDataItem cardDataItem : list) {
                if ((cardDataItem.getCardType() == CardType.CommentHot || cardDataItem.getCardType() == CardType.Comment)
                        && TextUtils.equals(cmtId, cardDataItem.getCommentBean().getCmtId())) {
                    return cardDataItem;
                }
            }
        }
        return null;
    }

    /**
     * Rebinds the on-screen row that holds this exact card object, compared by reference, and
     * stops at the first match. Rows that are not on screen are left alone.
     */
    public static void findSpecialCardItemViewAndUpdate(ListView listView, CardDataItem update) {
        if (update != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            // Child index i maps to list position firstVisiblePosition + i. With positions 3 to 7
            // visible, children 0 to 4 are checked.
            for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
                View itemView = listView.getChildAt(i);
                if (itemView instanceof CardItemView) {
                    CardDataItem cardDataItem = ((CardItemView) itemView).getCardDataItem();
                    if (update == cardDataItem) {
                        ((CardItemView) itemView).bindCardData(update);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Parses video info, fills the bottom counters and the header, and shares the FeedItem with
     * the cooperation object. It is also called with null on error, which clears the counters
     * while the header is still bound.
     */
    private void dealWithVideoInfoData(String videoInfoStr) {
        if (!isAdded()) return;
        // On an empty response with offline data enabled, the first cached string for this video
        // stands in for the info body.
        if (ConfigUtils.isOfflineDataEnabled() && TextUtils.isEmpty(videoInfoStr) && mVideoModel != null && !TextUtils.isEmpty(mVideoModel.getVideoId())) {
            String cdn[] = ThirdPartyHelper.getCachedData(mVideoModel.getVideoId());
            if (cdn != null && cdn.length > 0) {
                videoInfoStr = cdn[0];
            }
        }
        if (Logger.isDebug()) {
            Logger.debugGroup(TAG, "处理顺序", "dealWithVideoInfoData " + videoInfoStr);
        }
        // mKgVideoItem is replaced even by a null parse, so likes and comment counting stop
        // working until a later info response parses.
        mKgVideoItem = CardParser.parseVideoInfo(videoInfoStr);
        if (mKgVideoItem != null && mKgVideoItem.getVideo() != null) {

            // Zero or missing counts show blank, the same as in onCreateView.
            if (!TextUtils.isEmpty(mKgVideoItem.getVideo().getCommentCount()) && !TextUtils.equals("0", mKgVideoItem.getVideo().getCommentCount())) {
                movie_comment_tx.setText(mKgVideoItem.getVideo().getCommentCount());
            } else {
                movie_comment_tx.setText("");
            }
            if (!TextUtils.isEmpty(mKgVideoItem.getVideo().getLikeCount()) && !TextUtils.equals("0", mKgVideoItem.getVideo().getLikeCount())) {
                movie_like_tx.setText(mKgVideoItem.getVideo().getLikeCount());
            } else {
                movie_like_tx.setText("");
            }
            movie_like_spark_button.setChecked(mKgVideoItem.getRelation() != null && mKgVideoItem.getRelation().isFavorite());

            // Source, extra id and video time come from the model the player holds, not from the
            // info response.
            if (mVideoModel != null && mKgVideoItem != null && mKgVideoItem.getVideo() != null) {
                mKgVideoItem.getVideo().setSource(mVideoModel.getSource());
                mKgVideoItem.getVideo().setExtraId(mVideoModel.getExtraId());
                mKgVideoItem.getVideo().setVideoTime(mVideoModel.getVideoTime());
            }

            //来源为9、10、3时用视频详情补全视频信息
            if (mVideoModel != null && (
                    mVideoModel.getSource() == 9
                            || mVideoModel.getSource() == 10
                            || mVideoModel.getSource() == 3)) {
                mVideoModel.setTag(mKgVideoItem.getVideo().getTag());
                mVideoModel.setCoverUrl(mKgVideoItem.getVideo().getCoverUrl());
                mVideoModel.setTitle(mKgVideoItem.getVideo().getTitle());
                mVideoModel.setVideoName(mKgVideoItem.getVideo().getVideoName());
                mVideoModel.setStatExtra(mKgVideoItem.getVideo().getStatExtra());
                mVideoModel.setUploaderId(mKgVideoItem.getUser().getUserId());
                mVideoModel.setUploaderName(mKgVideoItem.getUser().getNickName());
                mVideoModel.setTypeFlag(TextUtils.equals(mKgVideoItem.getVideo().getTypeFlag(), "1") ? 1 : 0);

                if (mPlayerDetailsCooperation != null) {
                    mPlayerDetailsCooperation.onVideoInfoUpdated();
                }
            }

            // The cooperation receives the FeedItem only when it parsed with a video.
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.setVideoInfo(mKgVideoItem);
            }
        } else {
            movie_comment_tx.setText("");
            movie_like_tx.setText("");
            movie_like_spark_button.setChecked(false);
        }
        // The header is bound on every path, including a null item, before the loading tip is
        // hidden.
        mHeaderView.bindData(mKgVideoItem, mVideoModel);
        AdInfo adInfo = null;
        // An ad already held by the cooperation is shown again after the rebind; otherwise any
        // previous ad is released.
        if (mPlayerDetailsCooperation != null && (adInfo = mPlayerDetailsCooperation.getAdInfo()) != null) {
            showPlayAd(adInfo);
        } else {
            mHeaderView.releaseAd();
        }
        mTips.setTipType(Tips.TipType.HideTip);

        if (ConfigUtils.launchedFromScheme) {
            StatisticsManager.getInstance().onAppLeave();
        }
    }

    private void sendMessage4FavoriteStatus() {

    }

    /**
     * Switches the pane and the player to a tapped recommendation. It does nothing for a null item
     * or when ConfigUtils.canInteract() is false. Statuses reset first so the new video's
     * responses coordinate from scratch.
     */
    private void overrideExecutePlay(FeedItem feedItem) {
        if (feedItem == null || !ConfigUtils.canInteract()) {
            return;
        }
        needScrollToCommentArea = false;
        recommendDataRequestStatus = DATA_REQUEST_INIT;
        commentDataRequestStatus = DATA_REQUEST_INIT;

        // The tapped video keeps the recommendation type of the video it was found under.
        VideoModel videoModel = DefaultCardEventListener.toVideoModel(getActivity(), false, feedItem);
        if (videoModel != null) {
            clean();
            if (mVideoModel != null) {
                videoModel.setRecType(mVideoModel.getRecType());
            }
            setDetailData(videoModel);
            requestData();

            // Set before playVideo so the player skips its network tip for this switch.
            UiPlayerTipLayer.skipNetTip = true;
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.playVideo(feedItem, videoModel);
            }
            if (addCommentDialog != null) {
                addCommentDialog.clearInput();
            }
        }
    }

    /**
     * Same parameters, retry policy and tag as the info request. RecommendListener hands null to
     * the handler on error.
     */
    private void requestRecommend(String videoId, String videoAC, int videoSource) {
        String url = ApiUrls.RECOMMEND_URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("contentId", TextUtils.isEmpty(videoAC) ? "" : videoAC);
        params.put("source", String.valueOf(videoSource));
        RecommendListener requestListener = new RecommendListener();
        com.android.volley.toolbox.b_2 request = new com.android.volley.toolbox.b_2(url, params, requestListener, requestListener);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        request.setTag(VOLLEY_TAG);
        RequestManager.getInstance().getParamQueue().add(request);
    }

    /**
     * Turns recommendations into cards. At most four show at once, with the rest kept hidden
     * behind a "more" footer, and a split-line header is appended before the comments. It also
     * gives the cooperation the movie items as related videos.
     */
    private void dealWithRecommendResult(String data) {

        if (!isAdded()) return;

        // Offline fallback uses the second cached string, so the array must hold at least two
        // entries.
        if (ConfigUtils.isOfflineDataEnabled() && TextUtils.isEmpty(data) && mVideoModel != null && !TextUtils.isEmpty(mVideoModel.getVideoId())) {
            String cdn[] = ThirdPartyHelper.getCachedData(mVideoModel.getVideoId());
            if (cdn != null && cdn.length > 1) {
                data = cdn[1];
            }
        }
        if (Logger.isDebug()) {
            Logger.debugGroup(TAG, "处理顺序", "dealWithRecommendResult " + data);
        }
        List<CardDataItem> list = CardParser.parseCardList(data);

        int recommendColumnNumber = 4;
        CardListTrimmer.trim(list, recommendColumnNumber);
        List<CardDataItem> rawCardList = CardParser.applyCardType(list, CardType.VideoRecommend, 2);
        // A null card list counts as failure. An empty list counts as success but adds no cards.
        recommendDataRequestStatus = (rawCardList == null) ? DATA_REQUEST_FINISH_FAIL : DATA_REQUEST_FINISH_SUCCESS;
        if (rawCardList != null && !rawCardList.isEmpty()) {
            List<CardDataItem> trimList = rawCardList;
            List<CardDataItem> hideList = null;
            // With 7 cards, 4 are shown plus a BlockFooter titled card_block_more, and the other 3
            // go to the adapter's hidden list, which onExpandMore reveals. With 4 or fewer cards,
            // all are shown with no footer.
            if (rawCardList.size() > recommendColumnNumber) {
                trimList = new ArrayList<>(rawCardList.subList(0, recommendColumnNumber));
                hideList = new ArrayList<>(rawCardList.subList(recommendColumnNumber, rawCardList.size()));
                CardDataItem blockFooterItem = new CardDataItem(CardType.BlockFooter, CardStyle.LocalVideo);
                blockFooterItem.setBlockTitle(ImageOptions.getAppContext().getString(R.string.card_block_more));
                trimList.add(blockFooterItem);
            }
            // This split line heads the comment area. dealWithCommentResult removes it if the
            // first comment page is empty.
            trimList.add(new CardDataItem(CardType.BlockHeader, CardStyle.SplitLine));
            // Scrolls only if the comment response has already been handled; otherwise the comment
            // handler schedules the scroll once it arrives. The 20 ms delay lets the new rows be
            // added first.
            if (needScrollToCommentArea && commentDataRequestStatus != DATA_REQUEST_INIT) {
                needScrollToCommentArea = false;
                mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
            }
            mCardAdapter.setHiddenList(hideList);
            mCardAdapter.addData(trimList, true);
            // Only KgMovieItem cards from the full list, hidden ones included, become related
            // videos, each tagged with the playing video's recommendation type.
            if (mPlayerDetailsCooperation != null) {
                VideoModel currentPlayVideoModel = getCurrentPlayVideoModel();
                List<FeedItem> relatedList = new ArrayList<>();
                for (CardDataItem cardDataItem : rawCardList) {
                    if (cardDataItem.getCardType() == CardType.KgMovieItem) {
                        if (currentPlayVideoModel != null) {
                            cardDataItem.setRecType(currentPlayVideoModel.getRecType());
                        }
                        relatedList.add(cardDataItem.getFeedItem());
                    }
                }
                mPlayerDetailsCooperation.setRelatedVideos(relatedList);
            }
        }
        CardListTrimmer.trim(rawCardList, recommendColumnNumber);
    }

    /**
     * Returns the index of the first Comment card in the adapter list, or -1 when the adapter or
     * its list is missing or empty.
     */
    private int findCommentPosition(boolean needAddHeader) {
        int commentPos = -1;
        List<CardDataItem> cardItemList = null;
        if (mCardAdapter != null && (cardItemList = mCardAdapter.getCardList()) != null && !cardItemList.isEmpty()) {
            commentPos = -1;
            for (CardDataItem cardItem : cardItemList) {
                commentPos++;
                if (cardItem.getCardType() == CardType.Comment) {
                    break;
                }
            }
            // With needAddHeader true the index moves back by two before scrollToComment passes it
            // to setSelection; a first Comment at index 6 yields 4. With false, onClick adds one
            // to the raw index and compares it with the first visible position.
            if (commentPos > 0 && needAddHeader) {
                commentPos -= 2;
            }
        }
        return commentPos;
    }

    /**
     * Requests one page of comments, newest first. It sends the current commentPage, which only
     * dealWithCommentResult advances, and a page size of commentPageSize.
     */
    private void requestComment(String videoId, String videoAC, int videoSource) {
        String url = ApiUrls.COMMENT_LIST_URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("contentId", TextUtils.isEmpty(videoAC) ? "" : videoAC);
        params.put("source", String.valueOf(videoSource));
        params.put("page", String.valueOf(commentPage));
        params.put("size", String.valueOf(commentPageSize));
        params.put("sort", "latest");
        CommentListListener requestListener = new CommentListListener();
        com.android.volley.toolbox.b_2 request = new com.android.volley.toolbox.b_2(url, params, requestListener, requestListener);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        request.setTag(VOLLEY_TAG);
        RequestManager.getInstance().getParamQueue().add(request);
    }

    /**
     * Handles each comment page, the first and every load-more. isError is true only for network
     * failures, and a null list without an error counts as an empty page.
     */
    private void dealWithCommentResult(String data, boolean isError) {

        if (!isAdded()) return;

        if (ConfigUtils.isOfflineDataEnabled() && TextUtils.isEmpty(data) && mVideoModel != null && !TextUtils.isEmpty(mVideoModel.getVideoId())) {
            String cdn[] = ThirdPartyHelper.getCachedData(mVideoModel.getVideoId());
            if (cdn != null && cdn.length > 2) {
                data = cdn[2];
            }
        }
        if (Logger.isDebug()) {
            Logger.debugGroup(TAG, "处理顺序", "dealWithCommentResult = " + data);
        }
        CommentListResponse commentListResponse = CardParser.parseCommentList(data);
        List<CardDataItem> commentDataList = commentListResponse != null ? commentListResponse.getCommentCards() : null;
        // Status is recorded only for page one, the one that decides retry and scroll
        // coordination.
        if (commentPage == 1) {
            commentDataRequestStatus = (commentDataList == null) ? DATA_REQUEST_FINISH_FAIL : DATA_REQUEST_FINISH_SUCCESS;
        }
        if (commentPage == 1) {
            // The comment input bar appears once the first page has been answered, whether it
            // succeeded, came back empty or failed.
            comment_input_area.setVisibility(View.VISIBLE);
            if (commentDataList != null && !commentDataList.isEmpty()) {
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "needScrollToCommentArea = " + needScrollToCommentArea);
                }
                if (needScrollToCommentArea && recommendDataRequestStatus != DATA_REQUEST_INIT) {
                    needScrollToCommentArea = false;
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                }
            } else {
                // An empty or failed first page removes the split-line header that the recommend
                // handler appended.
                CardDataItem blockHeaderCardItem = mCardAdapter.findCardByType(CardType.BlockHeader);
                if (blockHeaderCardItem != null) {
                    mCardAdapter.getCardList().remove(blockHeaderCardItem);
                    mCardAdapter.notifyDataSetChanged();
                }
                // Asked to scroll to comments but none exist, so the comment box opens instead.
                if (needScrollToCommentArea) {
                    needScrollToCommentArea = false;
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_COMMENT_INPUT_DIALOG, 20);
                }
            }
        }
        // Page 1 with 10 cards stays active for pull-up and moves to page 2. Page 2 with 3 cards
        // is the last page: pull-up turns off and the no-more footer shows. commentPage still
        // advances to 3.
        if (commentDataList != null && !commentDataList.isEmpty() && !isError) {
            boolean isLastPage = commentDataList.size() < commentPageSize;
            mListView.setActive(!isLastPage);
            mListView.setNoMoreData(isLastPage);
            mCardAdapter.appendCardList(commentDataList);
            commentPage++;
        } else if ((commentDataList == null || (commentDataList != null && commentDataList.isEmpty())) && !isError) {
            // An empty answer ends paging. On the first page it also shows the no-data footer,
            // with this fragment as its listener.
            mListView.setActive(false);
            mListView.setNoMoreData(true);
            if (commentPage == 1) {
                mListView.setNoDataFooter(true, this);
            }
        } else {
            // After a network error, pull-up stays active so the same page can be retried. A
            // first-page failure sets the no-data flag and suppresses the footer tip; later-page
            // failures show it.
            mListView.setActive(true);
            mListView.setNoMoreData(false);
            if (commentPage == 1) {
                setCommentRequestNoDataFlag();
            }
            if (!isRequestNoData) {
                mListView.showFooterTip(null, null);
            }
        }
        mListView.stopLoading();
        CommentEventManager.getInstance().onCommentPageLoaded(commentPage);
    }

    /**
     * Handles the send result for both a new comment and a reply. The listener carries the reply
     * target so the reply can be shown locally without a reload.
     */
    private void dealWithSendCommentResult(String data, boolean execAdd, String content, String nickName, CommentBean cmtBean) {

        if (!isAdded()) return;

        if (Logger.isDebug()) {
            Logger.info("commnet content", data);
        }
        CommentBean commentBean = CardParser.parseComment(data);
        // With no logged-in user, the identity returned with the comment is copied into
        // UserSession (empty fields as ""). The reply built below then uses it.
        if (!UserSession.getInstance().isLoggedIn() && commentBean != null) {
            UserSession.getInstance().setUserId(TextUtils.isEmpty(commentBean.getUserId()) ? "" : commentBean.getUserId());
            UserSession.getInstance().setAvatarUrl(TextUtils.isEmpty(commentBean.getAvatar()) ? "" : commentBean.getAvatar());
            UserSession.getInstance().setNickname(TextUtils.isEmpty(commentBean.getNickName()) ? "" : commentBean.getNickName());
        }

        if (commentBean != null) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "send comment ");
            }
            addCommentDialog.clearInput();
            mCacheCommentForWaitUserLoginBack = null;
            // execAdd is true for a top-level comment and false for a reply; sendComment set it
            // from whether a reply target was cached.
            if (execAdd) {
                CardDataItem addCardDataItem = new CardDataItem(CardType.Comment, null);
                addCardDataItem.setCommentBean(commentBean);
                List<CardDataItem> cardDataItemList = mCardAdapter.getCardList();
                int pos = -1;
                int index = 0;
                for (CardDataItem cardDataItem : cardDataItemList) {
                    if (cardDataItem.getCardType() == CardType.Comment) {
                        pos = index;
                        break;
                    }
                    index++;
                }
                // A new comment goes just above the first existing Comment card, so it appears
                // first among them.
                if (pos != -1) {
                    cardDataItemList.add(pos, addCardDataItem);
                    mCardAdapter.notifyDataSetChanged();
                } else { //插入评论头部区域
                    // With no Comment cards yet, a split-line header and the comment are appended
                    // together. This restores the header an empty first page removed.
                    List<CardDataItem> dataItemList = new ArrayList<>();
                    dataItemList.add(new CardDataItem(CardType.BlockHeader, CardStyle.SplitLine));
                    dataItemList.add(addCardDataItem);
                    mCardAdapter.appendCardList(dataItemList);
                }
            } else {
                // A reply is shown by building it locally and putting it first in the parent
                // comment's reply list. The server response supplies only the success signal.
                CommentReply commentReply = new CommentReply();
                commentReply.setUserId(UserSession.getInstance().getUserId());
                commentReply.setAvatar(UserSession.getInstance().getAvatarUrl());
                commentReply.setNickName(UserSession.getInstance().getNickname());
                commentReply.setContent(content);
                commentReply.setReplyNickName(nickName);
                commentReply.setTime(DateUtil.formatTime(System.currentTimeMillis(), System.currentTimeMillis()));
                commentReply.setParentCmtId(cmtBean.getCmtId());
                if (cmtBean.getReplyList() == null) {
                    cmtBean.setReplyList(new ArrayList<CommentReply>());
                }
                cmtBean.getReplyList().add(0, commentReply);
                mCardAdapter.notifyDataSetChanged();
            }
            ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_send_comment_ok));
            // Passing null raises the video's comment total and posts the event but skips the
            // reply-count path.
            increaseCommentCount(null);
            if (mListView.isNoMoreData()) {
                mListView.setNoMoreData(true);
            }
            CommentEventManager.getInstance().onCommentSent();

            if (mVideoModel != null) {
                StatisticsManager.getInstance().reportCommentPost(mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getVideoTime());
            }
        } else {
            ToastManager.getInstance().show(getActivity(), "评论发送失败");
        }
    }

    /**
     * Marks the first comment page as failed and makes this fragment the list's retry listener.
     */
    private void setCommentRequestNoDataFlag() {
        isRequestNoData = true;
        if (mListView != null) {
            mListView.setRetryListener(this);
        }
    }

    /**
     * Hands the raw body, or null on a network error, to dealWithRecommendResult.
     */
    private class RecommendListener implements Response.ErrorListener, Response.Listener<String> {
        @Override
        public void onErrorResponse(VolleyError error) {
            dealWithRecommendResult(null);
        }

        @Override
        public void onResponse(String response) {
            dealWithRecommendResult(response);
        }
    }


    /**
     * Sticky header: once the list header scrolls past the click area, the header view moves into
     * a fixed container and the placeholder takes its place in the list; scrolling back reverses
     * the move.
     */
    private class HeaderScrollListener implements AbsListView.OnScrollListener {
        /**
         * True while the header sits in the fixed container. It stops the swap from repeating on
         * every onScroll call.
         */
        private boolean headerInPlaceholder = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Recorded for allowAutoPlayNextVideo, which refuses auto-play unless the last state
            // was idle.
            laseScrollState = scrollState;
            // Auto-play is re-evaluated when scrolling stops. The comment-area event fires once
            // the last visible row is past the comment position.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (mPlayerDetailsCooperation != null) {
                    boolean allow = isAllowAutoPlay();
                    mPlayerDetailsCooperation.setAutoPlayEnabled(allow);
                }
                int commentPosition = findCommentPosition(false);
                if (commentPosition >= 0 && view.getLastVisiblePosition() > commentPosition) {
                    CommentEventManager.getInstance().onCommentAreaShow();
                }
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                // A finger drag turns auto-play off at once and clears the scrolled-to-comments
                // mark.
                if (mPlayerDetailsCooperation != null) {
                    mPlayerDetailsCooperation.setAutoPlayEnabled(false);
                }
                if (isCommentAreaScroll) { //再次滑动时清除滚动到评论区域的标记
                    isCommentAreaScroll = false;
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.e("ABSListView", headViewContainer.getY() + "==");
            float margin_10dp = DensityUtils2.getDimen(getContext(), R.dimen.margin_10);
            // Threshold is the click area's height plus 10dp. If the click area has no height yet
            // (for example it is hidden or not laid out), the threshold equals the margin and no
            // swap happens.
            head_view_content_click_area_height = head_view_content_click_area.getHeight() + margin_10dp;
            if (head_view_content_click_area_height <= margin_10dp){
                return;
            }

            if (mHeaderView.getVisibility() != View.VISIBLE){
                return;
            }

            // Container Y is negative when scrolled up. With a 300 px click area and a 30 px
            // margin the threshold is 330, so Y = -340 moves the header out. The click area is
            // hidden while docked.
            if (Math.abs(headViewContainer.getY()) > head_view_content_click_area_height
                    && !headerInPlaceholder) {
                headerInPlaceholder = true;
                player_details_placeholder_container.removeView(player_details_placeholder);
                headViewContainer.addView(player_details_placeholder);

                headViewContainer.removeView(mHeaderView);
                head_view_content_click_area.setVisibility(View.GONE);
                player_details_placeholder_container.addView(mHeaderView);
            } else if (Math.abs(headViewContainer.getY()) < head_view_content_click_area_height
                    && headerInPlaceholder) {
                // Back below the threshold, the header returns to the list header and the
                // placeholder returns to its container. Views are detached from one parent before
                // being added to the other.
                headerInPlaceholder = false;
                player_details_placeholder_container.removeView(mHeaderView);
                head_view_content_click_area.setVisibility(View.VISIBLE);

                headViewContainer.addView(mHeaderView);
                headViewContainer.removeView(player_details_placeholder);
                player_details_placeholder_container.addView(player_details_placeholder);
            }

        }
    }

    /**
     * Passes the info body, or null on a network error, to dealWithVideoInfoData.
     */
    private class VideoInfoListener implements Response.ErrorListener, Response.Listener<String> {
        @Override
        public void onErrorResponse(VolleyError error) {
            dealWithVideoInfoData(null);
        }

        @Override
        public void onResponse(String response) {
            dealWithVideoInfoData(response);
        }
    }

    /**
     * The error flag separates a network failure from an empty page in dealWithCommentResult.
     */
    private class CommentListListener implements Response.ErrorListener, Response.Listener<String> {
        @Override
        public void onErrorResponse(VolleyError error) {
            dealWithCommentResult(null, true);
        }

        @Override
        public void onResponse(String response) {
            dealWithCommentResult(response, false);
        }
    }

    /**
     * Routes card actions. Play, expand and collapse act on this pane; taps on comments open the
     * details overlay; reply and support actions reuse the input dialog and the support request.
     */
    private class CardEventHandler extends DefaultCardEventListener {

        public CardEventHandler(Activity activity) {
            super(activity);
        }


        @Override
        protected void onPlayVideo(CardDataItem cardDataItem, CardEvent cardEvent) {
            overrideExecutePlay(cardDataItem.getFeedItem());
        }

        /**
         * Reveals the recommendations kept hidden by dealWithRecommendResult; onCollapseMore hides
         * them again.
         */
        @Override
        protected void onExpandMore() {
            mCardAdapter.showHiddenCards();
        }

        @Override
        protected void onCollapseMore() {
            mCardAdapter.hideExtraCards();
        }

        @Override
        protected void onCommentClick(CardDataItem cardDataItem) {
            detailsshowCommentDetails(cardDataItem);
        }

        @Override
        protected void onCommentReplyClick(CardDataItem cardDataItem) {
            detailsshowCommentDetails(cardDataItem);
        }

        @Override
        protected void onReplyComment(CardDataItem cardDataItem, CardEvent cardEvent) {
            showInputCommentDialog(cardDataItem, cardEvent);
        }

        @Override
        protected void onReplyCommentReply(CardDataItem cardDataItem, CardEvent cardEvent) {
            showInputCommentDialog(cardDataItem, cardEvent);
        }

        /**
         * Support needs the current video's ids, so it is skipped when no video is set.
         */
        @Override
        protected void onSupportComment(CardDataItem cardDataItem) {
            if(mVideoModel != null) {
                overrideRequestSupportComment(cardDataItem, mVideoModel.getVideoId(), mVideoModel.getContentId(), commentDetailsFragment);
            }
        }
    }

    /**
     * Carries the reply target from sendComment to the result handler. On a network error, null
     * data goes to the same handler.
     */
    private class SendCommentListener implements Response.ErrorListener, Response.Listener<String> {
        boolean execAdd;
        String content, nickName;
        CommentBean cmtBean;

        public SendCommentListener(boolean execAdd, String content, String nickName, CommentBean cmtBean) {
            this.execAdd = execAdd;
            this.content = content;
            this.nickName = nickName;
            this.cmtBean = cmtBean;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dealWithSendCommentResult(null, execAdd, content, nickName, cmtBean);
        }

        @Override
        public void onResponse(String response) {
            dealWithSendCommentResult(response, execAdd, content, nickName, cmtBean);
        }
    }

    /**
     * Opens the comment details overlay for a tapped comment, except in the background or when the
     * card has no comment. Auto-play is paused first, and the returned fragment is kept for later
     * Back presses and support calls.
     */
    private void detailsshowCommentDetails(CardDataItem cardDataItem) {
        if(isInBackground) {
            if (Logger.isDebug()) {
                Logger.warn(TAG, "in background,so we ignore show comment details command");
            }
        } else if(cardDataItem != null && cardDataItem.getCommentBean() != null) {
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.setAutoPlayEnabled(false);
            }
            // The parameters labelled source and recommend receive the video name and video time.
            commentDetailsFragment = overrideRequestShowCommentDetails(cardDataItem, this,
                    commentDetailsFragment, mVideoModel.getVideoId(), mVideoModel.getContentId(), mVideoModel.getVideoName(), mVideoModel.getVideoTime(), this);
            commentDetailsFragment.setVideoModel(mVideoModel);
        }
    }

    /**
     * Reuses the given fragment, or one found under TAG_COMMENT_FRAGMENT in root's child manager,
     * and creates one only when neither exists. Either way the comment data is set before the
     * transaction commits.
     */
    public static CommentDetailsFragment overrideRequestShowCommentDetails(
            CardDataItem cardDataItem, Fragment root , CommentDetailsFragment detailsFragment, String videoId, String videoAc, String source, String recommend, CommentCallback commentCallback) {
        CommentDetailsFragment targetFragment = detailsFragment;
        FragmentManager fragmentManager = root.getChildFragmentManager();
        // Looking up the tag finds a fragment already attached to the child manager even when the
        // passed reference is null.
        if (targetFragment == null) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_COMMENT_FRAGMENT);
            if (fragment instanceof CommentDetailsFragment) {
                targetFragment = (CommentDetailsFragment) fragment;
            }
        }
        // A new fragment replaces whatever is in player_detail_comment_container under the known
        // tag, so later lookups find it.
        if (targetFragment == null) {
            targetFragment = new CommentDetailsFragment();
            targetFragment.setCommentBean(cardDataItem, videoId, videoAc, source, recommend, commentCallback);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            transaction.replace(R.id.player_detail_comment_container, targetFragment, TAG_COMMENT_FRAGMENT);
            transaction.commit();
        } else {
            // An existing fragment gets the new comment and is shown with the same slide
            // animations.
            targetFragment.setCommentBean(cardDataItem, videoId, videoAc, source, recommend, commentCallback);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            transaction.show(targetFragment);
            transaction.commit();
        }
        return targetFragment;
    }

    /**
     * Bridges the input dialog to this fragment: sending posts the comment, and draft saves are
     * kept for after login.
     */
    private class CommentDialogListener implements CommentInputDialog.CommentInputCallback {

        @Override
        public void onSend(String content) {
            sendComment(content);
        }

        @Override
        public void onCancel() {

        }

        /**
         * Keeps the draft so it survives a login trip.
         */
        @Override
        public void onSaveDraft(String content) {
            mCacheCommentForWaitUserLoginBack = content;
        }

        /**
         * Starts login only while the host activity is alive.
         */
        @Override
        public void onRequestLogin() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                LoginHelper.startLogin(getActivity());
            }
        }
    }

    /**
     * Opens the shared comment box for a new comment (both arguments null) or a reply. It does
     * nothing when ConfigUtils.canInteract() is false and goes to login first when login is
     * forced.
     */
    private void showInputCommentDialog(CardDataItem cardDataItem, CardEvent cardEvent) {
        if (!ConfigUtils.canInteract()) {
            return;
        }
        if (LoginConfig.isForceLogin() && !UserSession.getInstance().isLoggedIn()) {
            LoginHelper.startLogin(getActivity());
        } else {
            // The cached target is overwritten on every open, so the next send always replies to
            // the most recently chosen card.
            mCacheCardDataItem = cardDataItem;
            mCacheCardEventParams = cardEvent;
            if (addCommentDialog == null) {
                addCommentDialog = new CommentInputDialog(getActivity());
                addCommentDialog.setCallback(new CommentDialogListener());
            }
            // Reply mode follows the card argument; the event alone does not switch it.
            addCommentDialog.setReplyMode(mCacheCardDataItem != null);
            addCommentDialog.show();
            if(mVideoModel != null) {
                StatisticsManager.getInstance().reportCommentShow(mVideoModel);
            }
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.setAutoPlayEnabled(false);
            }
        }
    }

    /**
     * Without anonymous commenting a logged-out user is sent to login and the text is kept as a
     * draft. The comment is sent only while a video is set.
     */
    private void sendComment(String content) {
        if (!ThirdPartyHelper.isAnonymousCommentEnabled() && !UserSession.getInstance().isLoggedIn()) {
            LoginHelper.startLogin(getActivity());
            mCacheCommentForWaitUserLoginBack = content;
            return;
        }
        if (mVideoModel != null) {
            // Neither target cached means a top-level comment. The parent comment is taken from
            // the event first, then from the card.
            boolean execAdd = mCacheCardEventParams == null && mCacheCardDataItem == null;
            String cmtId = null, name = null, replyNickName = null, replyCmtId = null;
            // A reply with no parent comment found is dropped with a warning.
            CommentBean cmtBean = mCacheCardEventParams != null ? mCacheCardEventParams.getCommentBean() : null;
            if (cmtBean == null && mCacheCardDataItem != null) {
                cmtBean = mCacheCardDataItem.getCommentBean();
            }
            if (execAdd) {
                cmtId = null;
            } else if (cmtBean == null) {
                Logger.warn(TAG, "send comment but cmt bean is empty !!!");
                return;
            } else {
                cmtId = cmtBean.getCmtId();
            }

            // Replying to a reply card also sends that reply's user id and real comment id, and
            // keeps its nickname for the local reply.
            if(mCacheCardDataItem != null && mCacheCardDataItem.getCardType() == CardType.CommentReply) {
                CommentReply reply = mCacheCardDataItem.getCommentReply();
                name = reply.getUserId();
                replyNickName = reply.getNickName();
                replyCmtId = reply.getRealReplyCmtId();
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cmtId", TextUtils.isEmpty(cmtId) ? "" : cmtId);
            params.put("videoId", TextUtils.isEmpty(mVideoModel.getVideoId()) ? "" : mVideoModel.getVideoId());
            params.put("contentId", TextUtils.isEmpty(mVideoModel.getContentId()) ? "" : mVideoModel.getContentId());
            params.put("recType", mVideoModel.getRecType());
            // A comment that is exactly "0" is sent as "0 ".
            params.put("comment", content.equals("0")?"0 ":content);
            params.put("replyUserId", TextUtils.isEmpty(name) ? "" : name);
            params.put("replyCmtIdReal", TextUtils.isEmpty(replyCmtId) ? "" : replyCmtId);
            SendCommentListener requestListener = new SendCommentListener(execAdd, content, replyNickName, cmtBean);
            com.android.volley.toolbox.b_2 request = new com.android.volley.toolbox.b_2(ApiUrls.COMMENT_SEND_URL, params, requestListener, requestListener);
            // Uses the per-instance tag, so leaving the video cancels a pending send.
            request.setTag(VOLLEY_TAG);
            RequestManager.getInstance().getParamQueue().add(request);
        }
    }

    /**
     * Sends a support request for a comment or a reply and mirrors the change in the open details
     * fragment. op is 1 when the item's supported flag is set and -1 when it is not.
     */
    public static void overrideRequestSupportComment(CardDataItem cardDataItem, String videoId, String videoAc, CommentDetailsFragment commentDetailsFragment) {
        int op = -1;//1赞，-1取消赞
        String cmtId = null;
        // Comment and hot-comment cards use the comment id; reply cards use the reply id.
        if (cardDataItem.getCardType() == CardType.Comment || cardDataItem.getCardType() == CardType.CommentHot) {
            cmtId = cardDataItem.getCommentBean().getCmtId();
            if (cardDataItem.getCommentBean().isSupported()) {
                op = 1;
            }
        } else if (cardDataItem.getCardType() == CardType.CommentReply) {
            cmtId = cardDataItem.getCommentReply().getReplyId();
            if (cardDataItem.getCommentReply().isSupported()) {
                op = 1;
            }
        } else {
            // Other card types keep a null id, so the empty-id check below logs a warning and
            // sends nothing.
            op = 0;
        }
        if (TextUtils.isEmpty(cmtId)) {
            Logger.warn(TAG, "send comment support but cmt id is empty !!!");
        } else {
            if(commentDetailsFragment != null) {
                commentDetailsFragment.supportOr(cmtId, op == 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cmtId", cmtId);
            params.put("op", String.valueOf(op));
            params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
            params.put("contentId", TextUtils.isEmpty(videoAc) ? "" : videoAc);
            // No listeners and no tag: the response is ignored, and the request is not cancelled
            // with this fragment's queue.
            com.android.volley.toolbox.b_2 request = new com.android.volley.toolbox.b_2(ApiUrls.COMMENT_SUPPORT_URL, params, null, null);
            RequestManager.getInstance().getParamQueue().add(request);
        }
    }

    private boolean isTop() {
        return true;
    }

    /**
     * Auto-play is allowed only when no share dialog, comment input dialog or comment details
     * overlay is showing.
     */
    private boolean isAllowAutoPlay() {
        boolean isCommentDetailShow = commentDetailsFragment != null && !commentDetailsFragment.isHidden();
        return (shareDialog == null || !shareDialog.isShowing())
                && (addCommentDialog == null || !addCommentDialog.isShowing())
                && !isCommentDetailShow && isTop();
    }

    @Override
    public void onDialogDismiss() {
    }

    /**
     * Builds share data from the video and reports the share click. It does nothing without a
     * video id.
     */
    private void showShareDialog(VideoModel videoModel) {
        if (videoModel == null || TextUtils.isEmpty(videoModel.getVideoId())) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.videoId = videoModel.getVideoId();
        shareInfo.sourceVideoId = videoModel.getVideoId();
        shareInfo.contentId = videoModel.getContentId();
        shareInfo.impressionId = videoModel.getExtraId();
        shareInfo.source = videoModel.getSource();
        shareInfo.videoName = videoModel.getVideoName();
        shareInfo.channelId = videoModel.getVideoTime();
        shareInfo.coverUrl = videoModel.getCoverUrl();
        shareInfo.tag = videoModel.getTag();
        shareInfo.shareUrl = videoModel.getShareUrl();
        shareInfo.title = videoModel.getTitle();
        shareInfo.shareMode = 0;
        shareInfo.shareStyle = 2;
        shareInfo.showCollect = false;
        shareInfo.showDownload = false;
        shareInfo.showDislike = false;
        shareInfo.extraData1 = videoModel.getThirdShareData();
        shareInfo.extraData2 = videoModel.getThirdShareExtra();
        StatisticsManager.getInstance().reportShareClickBtn(shareInfo, videoModel.getRecType());

        // The built-in ShareDialog opens only when ThirdPartyHelper.canShare returns false; then
        // auto-play is paused while it shows.
        if(!ThirdPartyHelper.canShare(getContext(), shareInfo)) {
            shareDialog = new ShareDialog((Activity) getContext(), shareInfo);
            shareDialog.setDismissListener(this);
            shareDialog.show();
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.setAutoPlayEnabled(false);
            }
        }
    }

    /**
     * Uses the same share data as showShareDialog with share mode 17.
     */
    private void showMoreOperateDialog(VideoModel videoModel) {
        if (videoModel == null || TextUtils.isEmpty(videoModel.getVideoId())) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.videoId = videoModel.getVideoId();
        shareInfo.sourceVideoId = videoModel.getVideoId();
        shareInfo.contentId = videoModel.getContentId();
        shareInfo.impressionId = videoModel.getExtraId();
        shareInfo.source = videoModel.getSource();
        shareInfo.videoName = videoModel.getVideoName();
        shareInfo.channelId = videoModel.getVideoTime();
        shareInfo.coverUrl = videoModel.getCoverUrl();
        shareInfo.tag = videoModel.getTag();
        shareInfo.shareUrl = videoModel.getShareUrl();
        shareInfo.title = videoModel.getTitle();
        shareInfo.shareMode = 17;
        shareInfo.shareStyle = 2;
        shareInfo.showCollect = false;
        shareInfo.showDownload = false;
        shareInfo.showDislike = false;
        shareInfo.extraData1 = videoModel.getThirdShareData();
        shareInfo.extraData2 = videoModel.getThirdShareExtra();

        // A failure building or showing the dialog is caught and printed; auto-play is paused
        // either way.
        try {
            MoreOperatDialog itemOperatDialog = new MoreOperatDialog(getActivity(), shareInfo);
            itemOperatDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPlayerDetailsCooperation != null) {
            mPlayerDetailsCooperation.setAutoPlayEnabled(false);
        }
    }

    /**
     * Last scroll state seen by HeaderScrollListener, starting as idle so auto-play is allowed
     * before any scrolling.
     */
    private int laseScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

}
