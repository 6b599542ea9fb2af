/*
 * Shows the card list for one search keyword, built on a pull-to-refresh card fragment whose hooks
 * are overridden here for the request URL, parameters, parsing and paging switches. The host sets
 * the keyword through setSearchContent; once the view exists, each new keyword resets the list and
 * requests again. Follow buttons on result cards go through ResultCardAdapter, which flips the
 * card's followed state and follower count at once. It then calls the follow or unfollow API,
 * posts an UpdateFollow event on success and reverts the card on failure.
 */
package com.kg.v1.search;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefresh;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.log.Logger;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.mine.FeedbackApi;
import com.kg.v1.statistics.CardListTrimmer;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.common.FileUtil;
import com.kg.v1.view.Tips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：搜索结果Fragment
 */

public class SearchResultFragment extends AbsCardFragmentDefaultPullToRefresh {

    /**
     * Keyword sent as the "keyword" request parameter; it stays null until setSearchContent runs.
     */
    private String searchKey;

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    /**
     * The body is parsed into cards, and the list is passed with 6 to CardListTrimmer.trim before
     * being returned.
     */
    @Override
    protected List<CardDataItem> parse(String result) {
        Logger.debug("SearchResultFragment", "result = "+result);
        List<CardDataItem> cardDataItems = CardParser.parseSearchResult(result);
        CardListTrimmer.trim(cardDataItems,6);
        return cardDataItems;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_Search;
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    private void init() {

    }

    /**
     * The layout is inflated into mView and the base setup runs only on the first call, so later
     * calls reuse the same view and list state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("SearchResultFragment", "onCreateView");
        if (mView == null) {
            mView = inflater.inflate(R.layout.ui_search_result, container, false);
            super.onCreateView();
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Map<String, String> getRequestParams() {
        // A fresh map holding only the keyword; a null searchKey is stored as a null value.
        Map<String, String> param = new HashMap<>();
        param.put("keyword", searchKey);
        return param;
    }

    @Override
    public String getRequestUri() {
        return ApiUrls.SEARCH_RESULT_URL;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected CardAdapter createCardAdapter() {
        // ResultCardAdapter is passed as the card event listener so follow clicks reach its
        // onFollowClick.
        return new CardAdapter(getActivity(), new ResultCardAdapter(getActivity()));
    }

    /**
     * 搜索Item点击事件
     */
    public class ResultCardAdapter extends DefaultCardEventListener {

        /**
         * Default constructor
         *
         * @param activity Android Activity
         */
        public ResultCardAdapter(Activity activity) {
            super(activity);
        }

        /**
         * The card's current state picks the action: not followed means follow. The card is
         * updated before the request, with a toast showing the nickname after "<<<" and ">>>" are
         * removed. On failure, the card is reverted and an error toast shown, but only while the
         * fragment is still added. On success, an UpdateFollow with code 1 (2 for unfollow) and
         * source 3 carries the user id from the result.
         */
        @SuppressWarnings("ConstantConditions")
        @Override
        protected void onFollowClick(final CardDataItem item) {
            super.onFollowClick(item);
            if (!item.isFollowed()) {
                FeedUser user = item.getUser();
                if (user != null) {
                    String name = user.getNickName().replace("<<<", "").replace(">>>", "");
                    ToastManager.getInstance().show(SearchResultFragment.this.getActivity(),
                            SearchResultFragment.this.getResources().getString(R.string.kg_tips_follow_someone,
                            name));
                }
                // The count goes up by one now; onFailure calls updateFollowStateView with false
                // to take it back down.
                updateFollowStateView(item, true);
                FeedbackApi.follow(item.getUser(), new FeedbackApi.FeedbackCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        FeedUser feedUser = (FeedUser) result;
                        if (feedUser != null) {
                            UpdateFollow updateFollow = new UpdateFollow(1, feedUser.getUserId());
                            updateFollow.source = 3;
                            EventBus.getDefault().post(updateFollow);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (SearchResultFragment.this.isAdded()) {
                            updateFollowStateView(item, false);
                            ToastManager.getInstance().show(SearchResultFragment.this.getActivity(),
                                    SearchResultFragment.this.getResources().getString(R.string.kg_tips_follow_error));
                        }
                    }

                    @Override
                    public Object getData() {
                        FeedUser feedUser = item.getUser();
                        return feedUser;
                    }
                });
            } else {
                if (item.getUser() != null) {
                    ToastManager.getInstance().show(SearchResultFragment.this.getActivity(),
                            SearchResultFragment.this.getResources().getString(R.string.kg_tips_unfollow));
                }
                // The mirror case: the count drops by one at once, and onFailure restores it with
                // true.
                updateFollowStateView(item, false);
                FeedbackApi.unfollow(item.getUser(), new FeedbackApi.FeedbackCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        FeedUser feedUser = (FeedUser) result;
                        if (feedUser != null) {
                            UpdateFollow updateFollow = new UpdateFollow(2, feedUser.getUserId());
                            updateFollow.source = 3;
                            EventBus.getDefault().post(updateFollow);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (SearchResultFragment.this.isAdded()) {
                            updateFollowStateView(item, true);
                            ToastManager.getInstance().show(SearchResultFragment.this.getActivity(),
                                    SearchResultFragment.this.getResources().getString(R.string.kg_tips_unfollow_error));
                        }
                    }

                    @Override
                    public Object getData() {
                        return item.getUser();
                    }
                });
            }
        }
    }

    /**
     * The key is always stored, but a reload happens only once the fragment is attached and its
     * view exists. On the first show from SearchActivity, the key is only stored for
     * getRequestParams to read later.
     */
    public void setSearchContent(String searchKey) {
        this.searchKey = searchKey;
        if (isAdded() && mView != null) {
            super.resetToInit();
            super.requestData();
        }
    }

    /**
     * 更新关注等状态
     *
     * @param item        CardDataItem
     * @param isFollowing 是否关注
     */
    private void updateFollowStateView(CardDataItem item, boolean isFollowing) {
        // Clears the loading flag and sets the followed state. The follower count text is passed
        // through normalizeNumber, parsed as an int, moved by one and written back as text: "12"
        // becomes "13" on follow or "11" on unfollow. The whole card list is then redrawn.
        if (item != null) {
            item.setLoading(false);
            item.setFollowed(isFollowing);
            CardStatus status = item.getUser();
            if (status != null) {
                status.setFollowerCount(String.valueOf(isFollowing ? Integer.parseInt(FileUtil.normalizeNumber(status.getFollowerCount())) + 1 :
                        Integer.parseInt(FileUtil.normalizeNumber(status.getFollowerCount())) - 1));
            }
            mCardAdapter.notifyDataSetChanged();
        }
    }
}
