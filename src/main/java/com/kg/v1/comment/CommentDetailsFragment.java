/*
 * Shows one comment with its replies in a pull-to-refresh card list, and lets the user like it,
 * reply to it, copy it or share it. The base fragment drives paging: page 1 fetches the comment
 * details, which parse() splits into a header wrapper and reply cards, and later pages fetch more
 * replies for the same comment id. The host passes the comment in through setCommentBean and is
 * told through CommentCallback about likes, new replies and hiding. A reply goes from the input
 * dialog through sendComment to a posted request, and its listener adds the new reply card to the
 * list locally. The fields commentContent and commentUser are shared state that the popup's copy
 * and share actions read.
 */
package com.kg.v1.comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldevik.module.primaryplayer.CommentCallback;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefresh;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.CardType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.common.DateUtil;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.util.LoginConfig;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.statistics.CommentEventManager;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.view.Tips;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is hidden rather than removed, and setCommentBean can load a different comment into
 * the existing instance.
 */
public class CommentDetailsFragment extends AbsCardFragmentDefaultPullToRefresh implements View.OnClickListener {

    private final String TAG = "CommentDetailsFragment";

    private ImageView userImg;
    private TextView userNameTx;
    private TextView timeTx;
    private TextView supportTx;
    private TextView commentContentTx;

    /**
     * Set only when page 1 is parsed. display, the header like toggle, supportOr and sendComment
     * read it, so each of them does nothing until the first page has arrived.
     */
    private CommentDetailsData commentDetailsDataWrapper;
    /**
     * A single map reused for every list request; getRequestParams overwrites its keys in place
     * instead of building a new map.
     */
    private Map<String, String> mRequestParams;

    private String mVideoId;
    private String mContentId;
    private String mCateId;
    private String mChannelId;

    // 要显示评论的数据源
    private CardDataItem mCardDataItem;

    /**
     * Cleared in hideSelf, so the support and reply-count updates below are skipped until
     * setCommentBean sets a callback again.
     */
    private CommentCallback mIcommentCallback;

    /**
     * Created lazily on the first showInputCommentDialog call and reused after that, so its hint,
     * callback and reply mode are set only once.
     */
    private CommentInputDialog addCommentDialog;

    /**
     * The card being replied to. It is null for a reply to the header comment, and a CommentReply
     * card makes sendComment address that reply's author.
     */
    private CardDataItem mCacheCardDataItem;

    /**
     * Kept from getCardEventListener so that the header's like toggle can report through the same
     * listener the list cards use.
     */
    private CardEventListener cardEventListener;

    private VideoModel videoModel;

    /**
     * Holds the typed text when a send is blocked by forced login, or when the dialog saves a
     * draft.
     */
    private String mCacheCommentForWaitUserLoginBack;

    /**
     * Popup modes: OPERATE_COMMENT is for the header comment and OPERATE_REPLY_COMMENT is for a
     * reply card; initPopupView shows different buttons for each.
     */
    private static final int OPERATE_COMMENT = 1;
    private static final int OPERATE_REPLY_COMMENT = 2;

    private PopupWindow mPopWindow = null;

    /**
     * The text and author of the comment most recently shown in the header or tapped in a reply.
     * copyToClipThenShow and shareComment read these.
     */
    private String commentContent, commentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call. A later call after the view is destroyed
        // returns the same view without repeating this setup.
        if (mView == null) {
            mView = inflater.inflate(R.layout.kg_v1_comment_details_ly, container, false);
            TextView titleTx = (TextView) mView.findViewById(R.id.title);
            titleTx.setText(R.string.comment_details_title);
            mView.findViewById(R.id.comment_input_tx).setOnClickListener(this);
            mView.findViewById(R.id.title_back_img).setOnClickListener(this);

            // getRequestParams writes into mRequestParams without a null check, so the map is
            // created here before the base fragment sets up the list.
            initParams();
            super.onCreateView();

            mView.setBackgroundColor(getResources().getColor(R.color.white));
            mListView.setBackgroundColor(getResources().getColor(R.color.poly_v2_play_list_item_bg));
            mTips.setStyle(true);
            mTips.setTipType(Tips.TipType.LoadingTip);
        }
        // Registers on every onCreateView call; onDestroyView unregisters, so each registration is
        // matched by one unregistration.
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
        if (Logger.isDebug()) {
            Logger.info(TAG, "event = " + event);
        }
        // Only a login event is forwarded, and only if the input dialog has already been created.
        if (event == UserLoginEvent.USER_LOGIN) {
            if (addCommentDialog != null) {
                addCommentDialog.onUserLogin();
            }
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Messages that arrive after the fragment is detached are dropped before any view is
        // touched.
        if(null == getActivity() || !isAdded()){
            return;
        }
        super.handleMessageImpl(msg);

        // For message code 9 the header is redrawn from the parsed wrapper. The loading tip is
        // hidden only once a wrapper exists, so a failed first page leaves the tip on screen.
        if (msg.what == 9) {
            display();
            if (mTips.isShown()) {
                if (commentDetailsDataWrapper != null) {
                    mTips.setTipType(Tips.TipType.HideTip);
                }
            }
        }
    }

    @Override
    protected View createHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Header view for the list. Its like count and comment text take clicks, which route to
        // onClick.
        View view = inflater.inflate(R.layout.kg_v1_comment_details_header, null);
        userImg = (ImageView) view.findViewById(R.id.comment_user_img);
        userNameTx = (TextView) view.findViewById(R.id.comment_user_name_tx);
        timeTx = (TextView) view.findViewById(R.id.comment_time_tx);
        supportTx = (TextView) view.findViewById(R.id.comment_support_tx);
        commentContentTx = (TextView) view.findViewById(R.id.comment_content_tx);

        supportTx.setOnClickListener(this);
        commentContentTx.setOnClickListener(this);
        return view;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // cmtId is written only when the current item has a bean. Otherwise the key keeps whatever
        // value an earlier call put in the shared map.
        if (this.mCardDataItem != null && mCardDataItem.getCommentBean() != null) {
            mRequestParams.put("cmtId", mCardDataItem.getCommentBean().getCmtId());
        }
        mRequestParams.put("videoId", TextUtils.isEmpty(mVideoId)?"":mVideoId);
        mRequestParams.put("contentId", TextUtils.isEmpty(mContentId)?"":mContentId);

        return mRequestParams;
    }

    @Override
    public String getRequestUri() {
        // Page 1 asks for the full details (the header comment plus its first replies); every
        // later page asks only for more replies.
        return mDataRequest.getCurrentPage() == 1 ? ApiUrls.COMMENT_DETAILS_URL : ApiUrls.COMMENT_REPLY_LIST_URL;
    }


    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected Tips.TipType getTipType() {
        return null;
    }

    @Override
    protected List<CardDataItem> parse(String data) {
        List<CardDataItem> dataList = null;
        // On page 1 the whole response is kept as the header wrapper, and only its reply part
        // becomes cards. A null wrapper returns a null list.
        if (mDataRequest.getCurrentPage() == 1) {
            commentDetailsDataWrapper = CardParser.parseCommentDetails(data);
            if (commentDetailsDataWrapper != null) {
                dataList = CardParser.parseReplyCards(commentDetailsDataWrapper.getReplyData());
            }
        } else {
            // Later pages are parsed as a bare reply list tied to the current comment id, or to an
            // empty id when the item has no bean.
            dataList = CardParser.parseReplyCards(data, mCardDataItem.getCommentBean() != null ? mCardDataItem.getCommentBean().getCmtId() : "");
        }
        return dataList;

    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.title_back_img) {
            hideSelf();
        } else if (v.getId() == R.id.comment_support_tx) {
            // 刷新 赞 数据
            if (commentDetailsDataWrapper != null) {
                final CommentBean commentBean = commentDetailsDataWrapper.getCommentBean();
                if (commentBean != null) {
                    // Like count example: with 5 likes and isSupport false, a tap gives 6 and
                    // true; a second tap gives 5 and false. The count and the flag change
                    // together, and both the card listener and the host callback hear the new
                    // state.
                    if (ConfigUtils.isAvailable()) {
                        if (commentBean.isSupport()) {
                            commentBean.setSupportNum(commentBean.getSupportNum() - 1);
                        } else {
                            commentBean.setSupportNum(commentBean.getSupportNum() + 1);
                        }
                        commentBean.setSupport(!commentBean.isSupport());
                        supportTx.setText(String.valueOf(commentBean.getSupportNum()));
                        supportTx.setSelected(commentBean.isSupport());
                        if (cardEventListener != null) {
                            CardEvent event = new CardEvent(commentBean.isSupport() ? CardEventType.COMMENT_SUPPORT : CardEventType.COMMENT_CANCEL_SUPPORT);
                            // The event carries the host's mCardDataItem, not the wrapper's bean,
                            // so the list-level listener sees the item the host passed in.
                            cardEventListener.onCardEvent(mCardDataItem, event);
                        }
                        if(mIcommentCallback!=null) {
                            mIcommentCallback.updateCommentSupport(commentBean.getCmtId(),commentBean.isSupport());
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.comment_input_tx) {
            //     调用输入框
            showInputCommentDialog(null, null);
        } else if (v.getId() == R.id.comment_content_tx) {
            showMoreOperateDialog(v);
        }
    }

    @Override
    protected CardEventListener getCardEventListener() {
        // A new listener is built on each call and kept in cardEventListener, so the header toggle
        // reports through the latest one.
        cardEventListener = new CommentCardEventListener(getActivity());
        return cardEventListener;
    }

    @Override
    protected int getListViewId() {
        return R.id.comment_details_list_view;
    }

    /**
     * The ids and callback are replaced on every call, even when the comment itself is unchanged
     * or the item is empty.
     */
    public void setCommentBean(CardDataItem cardDataItem, String videoId, String contentId, String cateId, String channelId, CommentCallback callback) {
        mVideoId = videoId;
        mContentId = contentId;
        mCateId = cateId;
        mChannelId = channelId;
        mIcommentCallback = callback;
        if (cardDataItem != null && cardDataItem.getCommentBean() != null) {

            // While attached, the list is reset and reloaded only when the comment id differs from
            // the current one; the open input field is also hidden. While not attached, the item
            // is just stored.
            if (isAdded()) {
                // 判断详情是否发生变化
                if (this.mCardDataItem == null || mCardDataItem.getCommentBean() == null || !TextUtils.equals(this.mCardDataItem.getCommentBean().getCmtId(), cardDataItem.getCommentBean().getCmtId())) {
                    // 刷新
                    this.mCardDataItem = cardDataItem;
                    resetToInit();
                    requestData();
                    if (addCommentDialog != null) {
                        addCommentDialog.hideInput();
                    }
                }
            } else {
                this.mCardDataItem = cardDataItem;
            }
        } else {
            if (Logger.isDebug()) {
                Logger.warn(TAG, "show comment detail,but data is empty");
            }
        }
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    /**
     * 隐藏自己
     */
    public void hideSelf() {
        try {
            // Any failure while hiding is swallowed, so the callback below still runs.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        // The host is told once and the callback is dropped, so a second hideSelf or later likes
        // and replies do not reach it again.
        if(mIcommentCallback!=null){
            mIcommentCallback.onHideComment();
            mIcommentCallback = null;
        }
    }

    /**
     * Called from outside to sync the header after a like changed elsewhere. It acts only when
     * commentId matches the current item's id.
     */
    public void supportOr(String commentId, boolean isSupport) {
        CommentBean cardCommentBean = mCardDataItem == null ? null : mCardDataItem.getCommentBean();
        if (cardCommentBean != null && TextUtils.equals(cardCommentBean.getCmtId(), commentId)) {
            supportTx.setSelected(cardCommentBean.isSupport());
            // The header shows the host item's own like state and count; the detail bean then
            // copies the passed flag and the host item's count so a later header tap starts from
            // matching values.
            supportTx.setText("" + cardCommentBean.getSupportNum());

            CommentBean detailCommentBean = commentDetailsDataWrapper == null ? null : commentDetailsDataWrapper.getCommentBean();

            if (detailCommentBean != null) {
                detailCommentBean.setSupport(isSupport);
                detailCommentBean.setSupportNum(cardCommentBean.getSupportNum());
            }
        }
    }

    /**
     * 初始化 参数
     */
    private void initParams() {
        mRequestParams = new HashMap<>();
    }

    private void display() {
        // Nothing is shown until page 1 has produced a wrapper with a comment bean.
        if (commentDetailsDataWrapper == null || commentDetailsDataWrapper.getCommentBean() == null) {
            return;
        }
        final CommentBean commentBean = commentDetailsDataWrapper.getCommentBean();

        ImageLoader.getInstance().displayImage(commentBean.getUserIcon(), userImg, ImageOptions.userIconOptions());
        // Stores the header's text and author so the popup's copy and share act on this comment
        // after display.
        commentContent = commentBean.getComment();
        commentUser = commentBean.getUserName();
        userNameTx.setText(commentBean.getUserName());
        supportTx.setText(String.valueOf(commentBean.getSupportNum()));
        supportTx.setSelected(commentBean.isSupport());
        timeTx.setText(commentBean.getAddTime());
        commentContentTx.setText(commentBean.getComment());
    }

    private void overrideRequestSupportComment(CardDataItem cardDataItem) {
        String cmtId = null;
        int op = 0;
        // Top-level comments and replies keep their id and like flag in different beans. Any other
        // card type leaves cmtId null and returns at the check below.
        if (cardDataItem.getCardType() == CardType.Comment || cardDataItem.getCardType() == CardType.CommentHot) {
            cmtId = cardDataItem.getCommentBean().getCmtId();
            // op is 1 when the card is currently liked and -1 when it is not, so the request sends
            // the card's state at the time of the event.
            op = cardDataItem.getCommentBean().isSupport() ? 1 : -1;
        } else if (cardDataItem.getCardType() == CardType.CommentReply) {
            cmtId = cardDataItem.getCommentReply().getCmtId();
            op = cardDataItem.getCommentReply().isSupport() ? 1 : -1;
        }

        if (TextUtils.isEmpty(cmtId)) {
            Logger.warn(TAG, "send comment support but cmt id is empty !!!");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("cmtId", cmtId);
        params.put("op", String.valueOf(op));

        params.put("videoId", TextUtils.isEmpty(mVideoId) ? "" : mVideoId);
        params.put("contentId", TextUtils.isEmpty(mContentId) ? "" : mContentId);

        // Both callbacks of this listener are empty, so the result of a like request does not
        // change the UI.
        SupportResponseListener supportResponseListener = new SupportResponseListener();
        String url = ApiUrls.COMMENT_SUPPORT_URL;
        // Built from the URL, the params and the one listener in both its success and error roles,
        // then added to the shared param queue.
        com.android.volley.toolbox.b_2 stringRequest = new com.android.volley.toolbox.b_2(url, params, supportResponseListener, supportResponseListener);
        RequestManager.getInstance().getParamQueue().add(stringRequest);

    }

    private void showInputCommentDialog(CardDataItem cardDataItem, CardEvent cardEvent) {
        // Nothing opens when ConfigUtils.isAvailable() is false.
        if (ConfigUtils.isAvailable()) {
            // With forced login on and no session, the user is sent to login and the dialog is not
            // opened.
            boolean isNeedForceLogin = LoginConfig.isForceLogin() && !UserSession.getInstance().isLoggedIn();
            if (isNeedForceLogin) {
                //         需要强制登录   跳转登录页面
                LoginHelper.startLogin(getActivity());
            } else {
                // Remembered before showing, so a later send knows whether it answers the header
                // comment (null) or a specific reply card.
                mCacheCardDataItem = cardDataItem;
                if (addCommentDialog == null) {
                    addCommentDialog = new CommentInputDialog(getActivity());
                    addCommentDialog.setHint(R.string.kg_reply_commnet);
                    addCommentDialog.setCallback(new CommentDialogCallback());
                    addCommentDialog.setReplyMode(true);
                }
                addCommentDialog.show();

                // A LocalVideo model is created only when the host did not set one. The ids are
                // copied over on each open so the show report uses current values.
                if (null == videoModel) {
                    videoModel = new VideoModel(VideoType.LocalVideo);
                }
                videoModel.setVideoId(mVideoId);
                videoModel.setContentId(mContentId);
                videoModel.setCateId(mCateId);
                videoModel.setChannelId(mChannelId);

                StatisticsManager.getInstance().reportCommentShow(videoModel);
            }

        }
    }

    private void sendComment(String comment) {
        //         判断是否需要强制登录？
        boolean isNeedForceLogin = LoginConfig.isForceLogin() && !UserSession.getInstance().isLoggedIn();
        if (isNeedForceLogin) {
            //         需要强制登录   跳转登录页面
            LoginHelper.startLogin(getActivity());
            // The text is cached because the send is abandoned here; the dialog stays as it is.
            mCacheCommentForWaitUserLoginBack = comment;
        } else {
            final CommentBean commentBean = commentDetailsDataWrapper == null ? null : commentDetailsDataWrapper.getCommentBean();
            // Before page 1 arrives there is no header bean, so the send is dropped with only a
            // log.
            if (commentBean == null) {
                Logger.warn(TAG, "send comment but cmt bean is empty !!!");
                return;
            }

            // addCommentDialog is not null here: sendComment is called only from the callback
            // attached to that dialog.
            addCommentDialog.hideInput();

            String replyUserId = null;
            String replyCmtId = null;
            String replyUserName = null;
            String cmtId = commentBean.getCmtId();
            // Only a CommentReply card adds a target user; replying to the header or to a
            // top-level card sends empty reply fields.
            if (mCacheCardDataItem != null && mCacheCardDataItem.getCardType() == CardType.CommentReply) {
                CommentReply commentReply = mCacheCardDataItem.getCommentReply();
                replyUserId = commentReply.getUserId();
                // The reply's real comment id is sent as replyCmtIdReal, while cmtId stays the
                // header comment's id.
                replyCmtId = commentReply.getRealCmtId();
                replyUserName = commentReply.getUserName();
            }

            final Map<String, String> params = new HashMap<>();
            params.put("cmtId", TextUtils.isEmpty(cmtId) ? "" : cmtId);
            params.put("videoId", mVideoId);
            params.put("contentId", mContentId);
            params.put("comment", comment);
            params.put("replyUserId", TextUtils.isEmpty(replyUserId) ? "" : replyUserId);
            params.put("replyCmtIdReal", TextUtils.isEmpty(replyCmtId) ? "" : replyCmtId);

            // The header comment's id goes in twice: once as the value that becomes the new
            // reply's parent id, and once as the id, or empty, passed to increaseCommentCount.
            SendCommentListener listener = new SendCommentListener(comment, replyUserName, commentBean.getCmtId(), TextUtils.isEmpty(cmtId) ? "" : cmtId);
            String url = ApiUrls.COMMENT_REPLY_URL;
            com.android.volley.toolbox.b_2 stringRequest = new com.android.volley.toolbox.b_2(url, params, listener, listener);
            RequestManager.getInstance().getParamQueue().add(stringRequest);

        }
    }

    /**
     * Runs on both success and error, with result null on error. A reply that the server did not
     * take is only told as failed; otherwise it is added locally, the count is increased and the
     * send is reported.
     */
    private void dealWithSendCommentResult(String result, String commentText, String replyUserName, String replyCmtId, String cmtIdOrEmpty) {
        // A response that comes back after the fragment is detached is ignored, so no toast or
        // list change reaches a detached view.
        if (!isAdded()) {
            return;
        }

        CommentBean userInfo = CardParser.parseComment(result);
        if (userInfo == null) {
            ToastManager.getInstance().showText(getActivity(), "评论发送失败");
            return;
        }
        // With no logged-in user, the session fields read below are filled from the parsed
        // response.
        if (!UserSession.getInstance().isLoggedIn()) {
            // Empty fields become "" so that the session getters below give non-null values for
            // the new reply.
            UserSession.getInstance().setUserId(TextUtils.isEmpty(userInfo.getUserId()) ? "" : userInfo.getUserId());
            UserSession.getInstance().setAvatarUrl(TextUtils.isEmpty(userInfo.getUserIcon()) ? "" : userInfo.getUserIcon());
            UserSession.getInstance().setNickname(TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName());
        }

        CommentReply commentReply = new CommentReply();
        commentReply.setUserId(UserSession.getInstance().getUserId());
        commentReply.setUserIcon(UserSession.getInstance().getAvatarUrl());
        commentReply.setUserName(UserSession.getInstance().getNickname());
        commentReply.setComment(commentText);
        commentReply.setReplyUserName(replyUserName);
        commentReply.setParentCmtId(replyCmtId);
        // The same current time is passed as both arguments, so the label reflects a reply made
        // just now.
        commentReply.setAddTime(DateUtil.formatTime(System.currentTimeMillis(), System.currentTimeMillis()));

        CardDataItem cardDataItem = new CardDataItem(CardType.CommentReply, null);
        cardDataItem.setCommentReply(commentReply);
        // The new reply card is added on the client only; the list is not reloaded from the
        // server.
        mCardAdapter.addCardItem(cardDataItem, true);
        // The input is cleared only after success, so a failed send keeps the typed text.
        addCommentDialog.clearInput();

        ToastManager.getInstance().showText(getActivity(), getResources().getString(R.string.kg_send_comment_ok));

        // 更新评论
        if(mIcommentCallback!=null){
            mIcommentCallback.increaseCommentCount(cmtIdOrEmpty);
        }

        CommentEventManager.getInstance().onCommentSent();

        StatisticsManager.getInstance().reportCommentPost(mVideoId, mContentId, mChannelId);

    }

    private class SupportResponseListener implements Response.ErrorListener, Response.Listener<String> {

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }

        @Override
        public void onResponse(String s) {

        }
    }

    private class CommentDialogCallback implements CommentInputDialog.CommentInputCallback {

        @Override
        public void onCancel() {

        }

        @Override
        public void onSend(String resultContent) {
            sendComment(resultContent);
        }

        @Override
        public void onSaveDraft(String commentContent) {
            // A draft from the dialog shares the field used for text held during a forced login.
            mCacheCommentForWaitUserLoginBack = commentContent;

        }

        @Override
        public void onRequestLogin() {
            // Login is not started when the activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // 跳转登录页面
                LoginHelper.startLogin(getActivity());
            }
        }
    }

    private class CommentCardEventListener extends DefaultCardEventListener {

        public CommentCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void onReplyComment(CardDataItem cardDataItem, CardEvent event) {
            // Both reply kinds pass their card, so sendComment later sees whether the target was a
            // reply.
            showInputCommentDialog(cardDataItem, event);
        }

        @Override
        protected void onReplyCommentReply(CardDataItem cardDataItem, CardEvent event) {
            showInputCommentDialog(cardDataItem, event);
        }

        @Override
        protected void onSupportComment(CardDataItem cardDataItem) {
            // 赞 和 取消赞
            overrideRequestSupportComment(cardDataItem);
        }

        @Override
        protected void onCommentContentClick(CardDataItem cardDataItem, CardEvent event) {
            // The popup is anchored on the tapped card's own text view, not on the header's.
            View anchorView = event.getCardView().getView().findViewById(R.id.comment_content_tx);
            CommentReply commentReply = cardDataItem.getCommentReply();
            // The shared fields are overwritten with the reply's text and author so the popup's
            // share and copy act on this reply.
            commentContent = commentReply.getComment();
            commentUser = commentReply.getUserName();
            showMoreOperateDialog(anchorView, OPERATE_REPLY_COMMENT);
        }
    }

    private void showMoreOperateDialog(View anchorView) {
        showMoreOperateDialog(anchorView, OPERATE_COMMENT);
    }

    private void showMoreOperateDialog(View anchorView, int type) {
        // An existing popup has its dismiss listener removed first, then it is dismissed and
        // dropped, so each call shows a fresh popup for the new anchor and mode.
        if (mPopWindow != null) {
            mPopWindow.setOnDismissListener(null);

            if (mPopWindow.isShowing()) {
                try {
                    mPopWindow.dismiss();
                } catch (Exception e) {
                }
            }
            mPopWindow = null;
        }

        if (mPopWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.operate_comment_layout, null);
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The final true makes the window focusable; together with outside-touch handling,
            // touches outside close it, and the key listener below handles back.
            mPopWindow = new PopupWindow(view, width, height, true);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            // A fully transparent background, so only the inflated layout is drawn.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            initPopupView(view, type);
            view.setOnKeyListener(mOnKeyListener);

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Measuring with zero specs (unspecified) gives the popup's natural size before it is
            // shown, which the placement below needs.
            view.measure(0, 0);
            int popupHeight = view.getMeasuredHeight();
            int popupWidth = view.getMeasuredWidth();
            // Centers the popup over the anchor and puts it just above it. Example: anchor at
            // x=100, y=800, width 400; popup 200 by 120; result x = 100 + 200 - 100 = 200 and y =
            // 800 - 120 = 680.
            mPopWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0] + anchorView.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
        }
    }

    private void initPopupView(View view, int type) {

        // The header mode shows the reply layout and hides the reply-share button; reply mode does
        // the opposite. The copy button is wired in both modes.
        if (type == OPERATE_COMMENT) {
            view.findViewById(R.id.comment_reply_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.share_reply_comment).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.comment_reply_layout).setVisibility(View.GONE);
            view.findViewById(R.id.share_reply_comment).setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.share_reply_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareComment();
                mPopWindow.dismiss();
            }
        });

        view.findViewById(R.id.reply_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog with no card, so the reply goes to the header comment even when
                // the popup came from a reply.
                showInputCommentDialog(null, null);
                mPopWindow.dismiss();
            }
        });
        view.findViewById(R.id.share_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareComment();
                mPopWindow.dismiss();
            }
        });
        view.findViewById(R.id.copy_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipThenShow();
                mPopWindow.dismiss();
            }
        });
    }

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger.debug(TAG, "KeyEvent = " + event);
            // Back is consumed on both its down and up events; the popup is dismissed and the
            // reference cleared. Other keys pass through.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (mPopWindow != null) {
                    try {
                        mPopWindow.dismiss();
                    } catch (Exception e) {
                    }
                    mPopWindow = null;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Carries the send's context into the async callbacks, because the dialog text and
     * mCacheCardDataItem may change before the response arrives.
     */
    private class SendCommentListener implements Response.ErrorListener, Response.Listener<String> {
        String commentText, replyUserName, cmtId, cmtIdOrEmpty;

        public SendCommentListener(String commentText, String replyUserName, String cmtId, String cmtIdOrEmpty) {
            this.commentText = commentText;
            this.replyUserName = replyUserName;
            this.cmtId = cmtId;
            this.cmtIdOrEmpty = cmtIdOrEmpty;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // An error is passed on with a null result, which dealWithSendCommentResult shows as a
            // failed send.
            dealWithSendCommentResult(null, commentText, replyUserName, cmtId, cmtIdOrEmpty);
        }

        @Override
        public void onResponse(String s) {
            dealWithSendCommentResult(s, commentText, replyUserName, cmtId, cmtIdOrEmpty);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyToClipThenShow() {
        // Copies whichever text was last put in commentContent, by display or by a reply tap.
        // Nothing happens when it is empty.
        if (TextUtils.isEmpty(commentContent)) {
            return;
        }
        if (getActivity() != null) {
            // From Honeycomb on, the ClipData clipboard is used; older systems use the text-only
            // clipboard service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", commentContent);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager)
                        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(commentContent);
            }
            ToastManager.getInstance().showRes(R.string.copy_comment_success);
        }
    }

    private void shareComment() {
        // Opens the shared fragment host activity. fragmentWho is passed as it stands, and the
        // video fields come from videoModel, which showInputCommentDialog fills or the host sets.
        Intent intent = new Intent().setClassName(getActivity(), DefaultCardEventListener.FRAGMENT_ACTIVITY);
        intent.putExtra("fragmentWho", 74505);
        intent.putExtra("video_id", videoModel.getVideoId());
        intent.putExtra("video_username", videoModel.getUserName());
        intent.putExtra("video_user_icon_url", videoModel.getUserIcon());
        intent.putExtra("video_title", videoModel.getTitle());
        intent.putExtra("video_length", videoModel.getVideoLength());
        intent.putExtra("video_cover_url", videoModel.getCoverUrl());
        // Shares the text and author currently held in the shared fields, so the target is
        // whichever comment set them last.
        intent.putExtra("comment_content", commentContent);
        intent.putExtra("comment_username", commentUser);
        intent.putExtra("share_comment", true);
        getActivity().startActivity(intent);
    }

}
