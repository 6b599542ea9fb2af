/*
 * Shows a bottom-aligned, full-width sheet of actions for one video described by a ShareInfo:
 * download, watch-later favorite, follow the author, dislike vote, ignore (or share, for one type)
 * and report. createView inflates the layout, caches each view, and sets initial selected states
 * and visibility from the ShareInfo. onClick routes each tapped row to its action and then always
 * dismisses. Favorite results arrive asynchronously: the Volley listeners send message codes 512
 * to 515 to the shared handler, which shows a toast, posts favoriteEvent and updates the icon.
 * Follow results go through FollowCallback to handleFollowResult.
 */
package com.kg.v1.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.DownloadLauncher;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.common.NetworkState;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.eventbus.FavoriteEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoDownLoadEvent;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.player.KgUIPlayerDetailsHeaderView;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.card.DefaultCardEventListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreOperatDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private ImageView downloadImg;
    private ImageView collectImg;
    private ImageView followImg;
    private ImageView dislikeImg;
    private ImageView ignoreImg;
    private ImageView reportImg;

    private TextView authorText;
    private TextView dislikeCountText;
    private TextView collectText;
    private TextView downloadText;
    private TextView followText;

    private LinearLayout downloadLayout;
    private LinearLayout collectLayout;
    private LinearLayout followLayout;
    private LinearLayout dislikeLayout;
    private LinearLayout ignoreLayout;
    private LinearLayout reportLayout;

    private Activity activity;
    private ShareInfo videoInfo;
    private View anchorView;

    /**
     * Built in onClick for the collect row with the requested state and video id. The handler
     * posts it only on a success message (512 or 514), so it must hold the state of the latest
     * request when that message is handled.
     */
    private FavoriteEvent favoriteEvent;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog. Each case shows a toast and updates collectImg, and the success cases
     * also update collectText. Failure codes 513 and 515 put the icon back to its state before the
     * tap: unselected for a failed add, selected for a failed removal.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 512:
                    EventBus.getDefault().post(favoriteEvent);
                    ToastManager.getInstance().show(activity, "已添加到稍后观看");
                    if (collectText != null) {
                        collectText.setText(R.string.kg_remove_favorites);
                    }
                    if (collectImg != null) {
                        collectImg.setSelected(true);
                    }
                    break;
                case 513:
                    ToastManager.getInstance().show(activity, "添加到稍后观看失败");
                    if (collectImg != null) {
                        collectImg.setSelected(false);
                    }
                    break;
                case 514:
                    EventBus.getDefault().post(favoriteEvent);
                    ToastManager.getInstance().show(activity, "已移出稍后观看");
                    if (collectText != null) {
                        collectText.setText(R.string.kg_favorites);
                    }
                    if (collectImg != null) {
                        collectImg.setSelected(false);
                    }
                    break;
                case 515:
                    ToastManager.getInstance().show(activity, "移出稍后观看失败");
                    if (collectImg != null) {
                        collectImg.setSelected(true);
                    }
                    break;
            }
        }
    };

    /**
     * Returns before any window setup when videoInfo or activity is null, leaving the dialog
     * without content. Otherwise requestFeature runs before setContentView, since Android rejects
     * feature requests once content is added. setLayout follows so the window spans the screen
     * width and wraps its height, anchored at the bottom.
     */
    public MoreOperatDialog(View anchorView, Activity activity, ShareInfo videoInfo) {
        super(activity);
        if (videoInfo == null || activity == null) {
            return;
        }
        this.activity = activity;
        this.videoInfo = videoInfo;
        this.anchorView = anchorView;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
        setContentView(createView());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this);
    }

    /**
     * Same window setup, but without the null check or an anchor view. With anchorView left null,
     * the ignore row for type 16 shares nothing and only dismisses.
     */
    public MoreOperatDialog(Activity activity, ShareInfo videoInfo) {
        super(activity);
        this.activity = activity;
        this.videoInfo = videoInfo;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
        setContentView(createView());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Inflates the layout without a parent and caches every icon, label and row. All six rows
     * share this dialog as their click listener, so onClick tells them apart by view id. Initial
     * states come from videoInfo: dislike count and selection, favorite label and icon, follow
     * label and icon, plus the cached state from ThirdPartyHelper.isDownloaded.
     */
    private View createView() {
        View moreOperateLayout = View.inflate(activity, R.layout.more_operat_layout, null);
        downloadImg = (ImageView) moreOperateLayout.findViewById(R.id.operate_download_img);
        collectImg = (ImageView) moreOperateLayout.findViewById(R.id.operate_collect_img);
        followImg = (ImageView) moreOperateLayout.findViewById(R.id.operate_follow_img);
        dislikeImg = (ImageView) moreOperateLayout.findViewById(R.id.operate_dislike_img);
        ignoreImg = (ImageView) moreOperateLayout.findViewById(R.id.operate_ignore_img);
        reportImg = (ImageView) moreOperateLayout.findViewById(R.id.operate_report_img);

        authorText = (TextView) moreOperateLayout.findViewById(R.id.video_author);
        dislikeCountText = (TextView) moreOperateLayout.findViewById(R.id.dislike_count);
        collectText = (TextView) moreOperateLayout.findViewById(R.id.operate_collect_text);
        downloadText = (TextView) moreOperateLayout.findViewById(R.id.operate_download_text);
        followText = (TextView) moreOperateLayout.findViewById(R.id.operate_follow_text);

        downloadLayout = (LinearLayout) moreOperateLayout.findViewById(R.id.download_operate);
        collectLayout = (LinearLayout) moreOperateLayout.findViewById(R.id.collect_operate);
        followLayout = (LinearLayout) moreOperateLayout.findViewById(R.id.follow_operate);
        dislikeLayout = (LinearLayout) moreOperateLayout.findViewById(R.id.dislike_operate);
        ignoreLayout = (LinearLayout) moreOperateLayout.findViewById(R.id.ignore_operate);
        reportLayout = (LinearLayout) moreOperateLayout.findViewById(R.id.report_operate);

        downloadLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);
        ignoreLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);

        if (videoInfo != null) {
            if (videoInfo.authorName != null) {
                authorText.setText(videoInfo.authorName);
            }
        }

        dislikeCountText.setText(String.valueOf(videoInfo.dislikeCount));
        dislikeImg.setSelected(videoInfo.disliked);
        collectImg.setSelected(videoInfo.favorited);
        collectText.setText(videoInfo.favorited ? R.string.kg_remove_favorites : R.string.kg_favorites);
        downloadImg.setSelected(ThirdPartyHelper.isDownloaded(videoInfo.videoId));
        downloadText.setText(ThirdPartyHelper.isDownloaded(videoInfo.videoId) ? R.string.kg_cached : R.string.kg_cache);
        followImg.setSelected(videoInfo.followed);
        followText.setText(videoInfo.followed ? R.string.kg_cancle_follow : R.string.kg_follow);

        // Type 17 hides the download, collect, follow and dislike rows, leaving only ignore and
        // report; any other type shows all four.
        if (videoInfo.type == 17) {
            downloadLayout.setVisibility(View.GONE);
            collectLayout.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
            dislikeLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.VISIBLE);
            dislikeLayout.setVisibility(View.VISIBLE);
        }

        // Applied after the type check, so for pageType 5 the follow row ends up hidden even when
        // the type made it visible. pageType 11 hides only the ignore row.
        if (videoInfo.pageType == 11) {
            ignoreLayout.setVisibility(View.GONE);
        } else if (videoInfo.pageType == 5) {
            ignoreLayout.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }
        return moreOperateLayout;
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to dismiss(), so the dialog closes right after any tap. This
        // includes a follow tap made while logged out, which does nothing else.
        switch (v.getId()) {

            case R.id.download_operate:
                // On completion the callback selects the download icon and posts a
                // VideoDownLoadEvent carrying the video id and true.
                DownloadLauncher.launch(activity, 13, videoInfo.requestId,
                        videoInfo.playUrl, videoInfo.source,
                        null, videoInfo.videoId, videoInfo.contentId, videoInfo.downloadUrl, videoInfo.downloadTitle, videoInfo.downloadCover,
                        new ThirdPartyHelper.Callback() {
                            @Override
                            public void onComplete() {
                                downloadImg.setSelected(true);
                                VideoDownLoadEvent event = new VideoDownLoadEvent(videoInfo.videoId, true);
                                EventBus.getDefault().post(event);
                            }
                        });
                break;

            case R.id.collect_operate:
                //收藏
                boolean favorite = collectImg.isSelected();
                VideoModel videoModel = new VideoModel(VideoType.OnlineVideo);
                videoModel.setVideoId(videoInfo.videoId);
                videoModel.setContentId(videoInfo.contentId);
                videoModel.setCategory(videoInfo.category);
                videoModel.setPlayUrl(videoInfo.playUrl);
                videoModel.setRequestId(videoInfo.requestId);
                // The collect icon's selected state is taken as the current favorite state, and
                // the opposite is requested. For example, an unselected icon means an add with
                // addFavoriteListener and addFavoriteErrorListener. The icon itself changes only
                // later, in the handler.
                ConfigUtils.syncFavoriteToServer(videoModel, !favorite, !favorite ? addFavoriteListener : removeFavoriteListener,
                        !favorite ? addFavoriteErrorListener : removeFavoriteErrorListener);
                // Records the requested state and video id for the handler to post on success.
                favoriteEvent = new FavoriteEvent(!favorite, videoInfo.videoId);
                break;

            case R.id.follow_operate:
                if (ConfigUtils.isLoggedIn()) {
                    sendFollowRequest();
                }
                break;

            case R.id.dislike_operate:

                // Without a network connection the vote, icon and count are left unchanged.
                if (NetworkState.isConnected(activity)) {
                    // Toggle traced: with the icon unselected and a count of 5, reportVote gets 2,
                    // the icon becomes selected and the count becomes 6. Tapping again sends -2,
                    // unselects the icon and returns the count to 5.
                    KgUIPlayerDetailsHeaderView.reportVote(dislikeImg.isSelected() ? -2 : 2
                            , videoInfo.videoId, videoInfo.contentId, 0, videoInfo.requestId);
                    dislikeImg.setSelected(dislikeImg.isSelected() ? false : true);
                    videoInfo.dislikeCount += dislikeImg.isSelected() ? 1 : -1;
                    /*冲视频最新dislikeCount上取值进行展示,做+1,-1的操作*/
                    dislikeCountText.setText(String.valueOf(videoInfo.dislikeCount));
                }
                break;

            case R.id.ignore_operate:
                // For type 16 this row shares the video instead, and only when the dialog was
                // given an anchor view. Other types send a dislike with a fixed reason and show a
                // tip toast without waiting for the response.
                if (videoInfo.type == 16) {
                    if (anchorView != null) {
                        shareVideo(anchorView, videoInfo);
                    }
                } else {
                    sendDislikeRequest();
                    ToastManager.getInstance().show(R.string.kg_share_video_dislike_tip);
                }
                break;

            case R.id.report_operate:
                // Starts the activity named by DefaultCardEventListener.FRAGMENT_ACTIVITY, passing
                // fragmentWho 74504 and the video and content ids as extras.
                Intent intent = new Intent().setClassName(activity, DefaultCardEventListener.FRAGMENT_ACTIVITY);
                intent.putExtra("fragmentWho", 74504);
                intent.putExtra("paramsVideoId", videoInfo.videoId);
                intent.putExtra("paramsContentId", videoInfo.contentId);
                activity.startActivity(intent);
                break;
        }
        dismiss();
    }

    /**
     * Success needs code "A0000" and data.ret of 1. Any other code, a missing data object or
     * malformed JSON counts as a failure.
     */
    private Response.Listener<String> addFavoriteListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.optString("code");
                if ("A0000".equals(code)) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        int ret = dataJson.optInt("ret");
                        if (ret == 1) {
                            handler.sendEmptyMessage(512);

                        } else {
                            handler.sendEmptyMessage(513);
                        }
                    } else {
                        handler.sendEmptyMessage(513);
                    }
                } else {
                    handler.sendEmptyMessage(513);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(513);
            }
        }
    };

    /**
     * A request error counts as a failed add (513).
     */
    private Response.ErrorListener addFavoriteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            handler.sendEmptyMessage(513);
        }
    };

    /**
     * A request error counts as a failed removal (515).
     */
    private Response.ErrorListener removeFavoriteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            handler.sendEmptyMessage(515);
        }
    };

    /**
     * Uses the same success test as addFavoriteListener: code A0000 with data.ret of 1 sends 514.
     * Anything else, including malformed JSON, sends 515.
     */
    private Response.Listener<String> removeFavoriteListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.optString("code");
                if ("A0000".equals(code)) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        int ret = dataJson.optInt("ret");
                        if (ret == 1) {
                            handler.sendEmptyMessage(514);

                        } else {
                            handler.sendEmptyMessage(515);
                        }
                    } else {
                        handler.sendEmptyMessage(515);
                    }
                } else {
                    handler.sendEmptyMessage(515);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(515);
            }
        }
    };

    /**
     * 用户关注
     */
    private void sendFollowRequest() {
        // The target is the opposite of the stored follow state; its URL is chosen from it, e.g.
        // false stored means FOLLOW_URL.
        final boolean followTarget = !videoInfo.followed;
        String followUrl = followTarget ? ApiUrls.FOLLOW_URL : ApiUrls.UNFOLLOW_URL;
        Map<String, String> params = new HashMap<>();
        params.put("userId", videoInfo.authorId);
        // A null recType is sent as an empty string.
        params.put("recType", videoInfo.recType == null ? "" : videoInfo.recType);

        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        // Cancels every request tagged PlaySquareCardViewImpl still in the shared queue before
        // adding this one with the same tag. An earlier pending follow or unfollow therefore no
        // longer delivers its result.
        queue.cancelAll("PlaySquareCardViewImpl");

        FeedUser userInfo = new FeedUser();
        userInfo.setNickName(videoInfo.authorName);
        userInfo.setUserId(videoInfo.authorId);
        // One object serves as both success and error listener and carries the target and the
        // user. Each result is therefore judged against the state this request asked for.
        FollowCallback callback = new FollowCallback(followTarget, userInfo);
        com.android.volley.toolbox.b_2 followRequest = new com.android.volley.toolbox.b_2(followUrl, params, callback, callback);
        followRequest.setTag("PlaySquareCardViewImpl");
        followRequest.setShouldCache(true);
        queue.add(followRequest);

        // Set before any response arrives; handleFollowResult reverts it on failure.
        videoInfo.followed = followTarget;
    }

    private void shareVideo(View anchorView, ShareInfo videoInfo) {
        // Posts DislikeEvent(true), then hands ShareManager the ids, the category, the source as
        // text and the request id.
        DislikeEvent disLikeEvent = new DislikeEvent(true);
        EventBus.getDefault().post(disLikeEvent);
        ShareManager.getInstance().share(getContext(), anchorView, videoInfo.videoId, videoInfo.contentId, videoInfo.category,
                videoInfo.source + "", videoInfo.requestId);
    }


    /**
     * Keeps the follow target and the user for one request. An error is passed on with a null
     * response, so both paths go through the same success check in handleFollowResult.
     */
    private class FollowCallback implements Response.ErrorListener, Response.Listener<String> {

        private boolean followTarget;
        private FeedUser userInfo;

        public FollowCallback(boolean followTarget, FeedUser userInfo) {
            this.followTarget = followTarget;
            this.userInfo = userInfo;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            handleFollowResult(userInfo, followTarget, null);
        }

        @Override
        public void onResponse(String response) {
            handleFollowResult(userInfo, followTarget, response);
        }
    }

    /**
     * On success, posts UpdateFollow with 1 for follow or 2 for unfollow (both with source 1),
     * shows a toast and sets the follow icon to the new state. On failure, shows an error toast.
     * When followImg exists, it also puts the icon and videoInfo.followed back to their state
     * before the request; for example, a failed follow leaves both unfollowed.
     */
    private void handleFollowResult(FeedUser userInfo, boolean followTarget, String response) {
        Logger.i("PlaySquareCardViewImpl", "result = " + response);
        Context context = getContext();
        if (CardParser.isSuccess(response)) {
            if (followTarget) {
                UpdateFollow event = new UpdateFollow(1, userInfo.getUserId());
                event.source = 1;


                ToastManager.getInstance().show(context, activity.getResources().getString(R.string.kg_tips_follow_someone, userInfo.getNickName()));

                if (!ThirdPartyHelper.isProxyEnabled() && null != followImg) {

                }
                EventBus.getDefault().post(event);

                followImg.setSelected(true);
            } else {
                ToastManager.getInstance().show(context, activity.getResources().getString(R.string.kg_tips_unfollow));

                UpdateFollow event = new UpdateFollow(2, userInfo.getUserId());
                event.source = 1;
                EventBus.getDefault().post(event);

                followImg.setSelected(false);

            }
        } else {
            if (followTarget) {
                ToastManager.getInstance().show(context, activity.getResources().getString(R.string.kg_tips_follow_error));

                if (null != followImg) {
                    followImg.setSelected(false);
                    videoInfo.followed = !followTarget;
                }

            } else {
                ToastManager.getInstance().show(context, activity.getResources().getString(R.string.kg_tips_unfollow_error));

                if (null != followImg) {
                    followImg.setSelected(true);
                    videoInfo.followed = !followTarget;
                }
            }
        }
    }

    /**
     * Sends videoId, contentId, source as text, requestId under reasonScore, and a fixed
     * dislikeReason of 3. The response and any error are only logged, so the caller's toast does
     * not depend on the outcome.
     */
    private void sendDislikeRequest() {
        Map<String, String> params = new HashMap<>();

        params.put("videoId", videoInfo.videoId);
        params.put("contentId", videoInfo.contentId);
        params.put("source", "" + videoInfo.source);
        params.put("reasonScore", videoInfo.requestId);

        params.put("dislikeReason", "3");
        RequestQueue queue = RequestManager.getInstance().getParamQueue();
        com.android.volley.toolbox.a_2 jsonRequest = new com.android.volley.toolbox.a_2(ApiUrls.DISLIKE_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.d("MoreOperatDialog", "sendDisLikeVideoRequest jsonObject = " + jsonObject);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("MoreOperatDialog", "sendDisLikeVideoRequest onErrorResponse = " + error);
            }
        });

        String tag = "MoreOperatDialog";
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.setTag(tag);
        }
        queue.add(jsonRequest);
    }

}
