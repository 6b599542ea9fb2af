/*
 * Shows one comment's details and its replies as a paged card list. The first page is fetched from
 * the comment-details endpoint and later pages from the reply-list endpoint. parse keeps the
 * parent comment from page one in mCommentBean so later reply pages can be parsed with its id.
 * Card taps go through an inner listener. Support taps post a support request on the shared Volley
 * parameter queue. Detail and reply taps show a child CommentDetailsFragment that slides in from
 * the bottom. That child reports support changes back through the CommentCallback methods, which
 * update the matching card in place and redraw it.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldevik.module.primaryplayer.CommentCallback;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefresh;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.comment.CommentBean;
import com.kg.v1.comment.CommentDetailsData;
import com.kg.v1.comment.CommentDetailsFragment;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.view.Tips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the title back button and header views. It also acts as the
 * CommentCallback handed to the child details fragment.
 */
public class MineNotificationDetailsFragment extends AbsCardFragmentDefaultPullToRefresh implements View.OnClickListener, CommentCallback {
    private String TAG = "MineNotificationDetailsFragment";
    private Map<String, String> mRequestParams;

    private final int OPERATION_SEND_COMMEND = 0x00000100;
    /**
     * Operation code stored in each SupportRequestCallback created for a support request.
     */
    private final int OPERATION_COMMEND_SUPPORT = 0x00000101;
    private CommentDetailsFragment commentDetailsFragment;
    /**
     * Checked before showing the details child fragment. While true, detail and reply taps are
     * only logged.
     */
    private boolean isInBackground = false;
    /**
     * Parent comment taken from page one. If page one failed to parse it stays null, and later
     * pages are parsed with an empty id.
     */
    private CommentBean mCommentBean;
    private CommentDetailsData commentDetailsDataWrapper;

    private TextView userNameTx;
    private TextView timeTx;
    private TextView supportTx;
    private TextView commentContentTx;
    private ImageView userImg;
    private ImageView videoImg;
    private TextView videoNameTx;
    private TextView durationTx;

    public MineNotificationDetailsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. A later onCreateView returns the cached mView,
        // so the view fields stay bound to that first inflation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.ui_mine_notification_details, container, false);

            TextView titleTx = (TextView) mView.findViewById(R.id.title);
            titleTx.setText(R.string.kg_mine_notification_detail_title);
            mView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.title_back_img).setOnClickListener(this);
            mView.findViewById(R.id.title_more_layout).setVisibility(View.GONE);

            userImg = (ImageView) mView.findViewById(R.id.comment_user_img);
            userNameTx = (TextView) mView.findViewById(R.id.comment_user_name_tx);
            timeTx = (TextView) mView.findViewById(R.id.comment_time_tx);
            supportTx = (TextView) mView.findViewById(R.id.comment_support_tx);
            commentContentTx = (TextView) mView.findViewById(R.id.comment_content_tx);
            supportTx.setOnClickListener(this);

            videoImg = (ImageView) mView.findViewById(R.id.item_image);
            videoNameTx = (TextView) mView.findViewById(R.id.item_title);
            durationTx = (TextView) mView.findViewById(R.id.item_duration);

            mView.findViewById(R.id.lay_video_info).setOnClickListener(this);

            // The params map is created before the base setup runs, so it exists once
            // getRequestParams is called.
            initParams();

            // Base setup runs after the header views are bound. mListView and mTips are used only
            // after it.
            super.onCreateView();
            mView.setBackgroundResource(R.drawable.kg_v1_comment_details_header_bg_selector);

            mListView.setBackgroundColor(getResources().getColor(R.color.white));

            mTips.setStyle(true);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initParams() {
        mRequestParams = new HashMap<>();
    }


    @Override
    protected CardAdapter createCardAdapter() {
        // Each adapter gets the inner listener, so card events on this screen use the overrides
        // below instead of the defaults.
        return new CardAdapter(getActivity(), new CommentCardActionListener(getActivity()));
    }

    private class CommentCardActionListener extends DefaultCardEventListener {
        public CommentCardActionListener(final Activity context) {
            super(context);
        }

        /**
         * 点赞
         */
        @Override
        protected void onSupportClick(final CardDataItem cardItem) {
            overrideRequestSupportComment(cardItem);
        }

        @Override
        protected void onDetailsClick(CardDataItem cardItem) {
            overrideRequestShowCommentDetails(cardItem);
        }

        @Override
        protected void onReplyClick(CardDataItem cardItem, CardEvent evt) {
            overrideRequestShowCommentDetails(cardItem);
        }
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected List<CardDataItem> parse(String responseString) {
        List<CardDataItem> cardList = null;
        // Page 1 returns full comment details, from which the parent comment and its reply list
        // are taken. Later pages return bare reply lists parsed against the parent's id. If page
        // one cannot be parsed, null is returned.
        if (mDataRequest.getCurrentPage() == 1) {
            commentDetailsDataWrapper = com.kg.v1.card.parser.CardParser.parseCommentDetails(responseString);
            if (commentDetailsDataWrapper != null) {
                mCommentBean = commentDetailsDataWrapper.getCommentBean();
                cardList = com.kg.v1.card.parser.CardParser.parseReplyCards(commentDetailsDataWrapper.getReplyList());
            }
        } else {
            cardList = com.kg.v1.card.parser.CardParser.parseReplyCards(responseString, mCommentBean != null ? mCommentBean.getCmtId() : "");
        }
        return cardList;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected View createHeaderView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.kg_v1_mine_notification_details_header, null);
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The same map is reused and every request puts the same fixed cmtId, overwriting the
        // previous value.
        mRequestParams.put("cmtId", "59684204");
        return mRequestParams;
    }

    @Override
    public String getRequestUri() {
        // The endpoint follows the page: page 1 asks for the comment details and any later page
        // for the reply list.
        return mDataRequest.getCurrentPage() == 1 ? ApiUrls.COMMENT_DETAILS : ApiUrls.COMMENT_REPLY_LIST;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected Tips.TipType getTipType() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onHideComment() {

    }

    @Override
    public void updateCommentSupport(String commentId, boolean isSupport) {
        // Empty ids are ignored. A card changes only when its supported flag differs from the
        // reported one, so a repeated callback can't move the count twice. For example, count 10
        // unsupported with isSupport true becomes 11 supported.
        if (!TextUtils.isEmpty(commentId)) {

            CardDataItem cardItem = findSpecialCommentCardItemByCmtId(commentId);
            if (cardItem != null && cardItem.getCommentBean().isSupported() != isSupport) {
                cardItem.getCommentBean().setSupported(isSupport);
                // Moves the shown count by one toward the new state and redraws just this card's view.
                cardItem.getCommentBean().setSupportCount(cardItem.getCommentBean().getSupportCount() + (isSupport ? 1 : -1));
                findSpecialCardItemViewAndUpdate(cardItem);
            }
        }
    }

    @Override
    public void increaseCommentCount(String replyCmtId) {

    }

    /**
     * Linear scan of the adapter's list for the first Comment or CommentHot card whose comment id
     * matches. Reply cards are never matched, and the result is null when no card matches or there
     * is no list.
     */
    private CardDataItem findSpecialCommentCardItemByCmtId(String commentId) {
        List<CardDataItem> cardDataSet = mCardAdapter.getDataList();
        if (cardDataSet != null) {
            for (CardDataItem item : cardDataSet) {
                if ((item.getCardType() == CardType.CommentHot || item.getCardType() == CardType.Comment) && TextUtils.equals(commentId, item.getCommentBean().getCmtId())) {
                    return item;
                }
            }
        }
        return null;
    }


    private void overrideRequestSupportComment(CardDataItem cardDataItem) {
        String commmentId = null;
        int operation = 0;
        // Comment cards give their id and state from the comment bean, reply cards from the reply
        // bean. op is 1 when the card currently reads as supported and -1 otherwise. Any other
        // card type leaves the id null and only logs a warning below.
        if (cardDataItem.getCardType() == CardType.Comment || cardDataItem.getCardType() == CardType.CommentHot) {
            commmentId = cardDataItem.getCommentBean().getCmtId();
            operation = cardDataItem.getCommentBean().isSupported() ? 1 : -1;
        } else if (cardDataItem.getCardType() == CardType.CommentReply) {
            commmentId = cardDataItem.getReplyBean().getReplyCmtId();
            operation = cardDataItem.getReplyBean().isSupported() ? 1 : -1;
        }

        if (TextUtils.isEmpty(commmentId)) {
            Logger.warn(TAG, "send comment support but cmt id is empty !!!");
        } else {
            Map<String, String> requestParam = new HashMap<String, String>();
            requestParam.put("cmtId", commmentId);
            requestParam.put("op", String.valueOf(operation));
            // The same callback object receives both the success response and the error from the
            // request.
            SupportRequestCallback requestCallback = new SupportRequestCallback(OPERATION_COMMEND_SUPPORT, null);
            com.android.volley.toolbox.b_2 request = new com.android.volley.toolbox.b_2(ApiUrls.COMMENT_SUPPORT, requestParam,
                    requestCallback, requestCallback);
            // Queued on RequestManager's parameter queue. The card itself is not changed here.
            RequestManager.getInstance().getParamQueue().add(request);
        }
    }


    /**
     * 点赞结果反馈
     *
     */
    private class SupportRequestCallback implements Response.ErrorListener, Response.Listener<String> {
        /**
         * Operation code and extra given at construction; support requests pass
         * OPERATION_COMMEND_SUPPORT and a null extra.
         */
        private int operation;
        private String extra;

        public SupportRequestCallback(int operation, String extra) {
            this.operation = operation;
            this.extra = extra;
        }

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }


    /**
     * 点击评论显示评论详情
     */

    private void overrideRequestShowCommentDetails(CardDataItem cardDataItem) {
        // Taps while in the background are dropped, with a log line only when debug logging is on.
        if (isInBackground) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "in background,so we ignore show comment details command");
            }
        } else {
            // The child is created and added with replace once. Later taps reuse it, rebind it to
            // the tapped card with the same fixed id string and show it again, both ways with the
            // bottom slide animations. This fragment passes itself as the callback, so support
            // changes come back to updateCommentSupport.
            if (commentDetailsFragment == null) {
                commentDetailsFragment = new CommentDetailsFragment();
                commentDetailsFragment.setCommentBean(cardDataItem, "6191257848240933888", null, null, null, this);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
                transaction.replace(R.id.player_detail_comment_container, commentDetailsFragment);
                transaction.commit();
            } else {
                commentDetailsFragment.setCommentBean(cardDataItem, "6191257848240933888", null, null, null, this);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
                transaction.show(commentDetailsFragment);
                transaction.commit();
            }
        }
    }

}
