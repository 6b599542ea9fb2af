package com.kg.v1.index.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardType;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.databases.model.IndexCategoryModel;
import com.kg.v1.databases.model.IndexCategoryModel_Table;
import com.kg.v1.eventbus.BasePageEvent;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.eventbus.FavoriteEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.global.ClientShowHelper;
import com.kg.v1.index.pager.PageInfo;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.lanveto.player.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One category page of the home tab: the category's videos (its PageInfo's pageUrl, page by
 * page) as cards that play in place through the home tab's float player. The page loads when the
 * home tab shows it (loadData); once its view exists it tells the home tab so (BasePageEvent), for
 * a page that was to load before it was made. A finished refresh of the first page is told to
 * the home tab (HomeTabTipEvent). It keeps its cards in step with what the user does to a video
 * or an uploader elsewhere. Its server pages are kept (IndexCategoryModel, cacheIndex 6 to 10)
 * and shown first the next time it loads (as cacheIndex 1 to 5), where MainActivity keeps them in
 * step too.
 */
public class BasePageFragmentV2 extends AbsSquarePlayFragmentV2 {

    private PageInfo pageDataModel;
    private boolean loaded;
    private boolean refreshByHand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.kg_v1_square_play_fragment, container, false);
            setNeedRequest(false);
            mClientShowHelper = new ClientShowHelper();
            onCreateView();
            onCreateViewForPlayer();
            mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().post(new BasePageEvent(this, null, pageDataModel, BasePageEvent.FROM_RECOMMEND));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPageDataModel(PageInfo pageDataModel) {
        this.pageDataModel = pageDataModel;
    }

    /**
     * The first time the page is shown it loads, from the pages it kept if it has them (those
     * kept last time come first); later it keeps what it has.
     */
    @Override
    public void loadData(boolean isHeader) {
        if (!loaded && mView != null) {
            loaded = true;
            IndexCategoryModel.updateCategory(pageDataModel.cateId);
            canLoadCacheData = true;
            onPullUpToLoadCacheData();
        }
    }

    /** A tap on the page's tab: back to the top and load the first page again. */
    @Override
    public void clickToPullDownRefresh(boolean isToHead) {
        if (mListView != null) {
            baseListView.setSelection(0);
            onPullDownToRefresh(mListView);
        }
    }

    @Override
    public void cancelRecommendTimer() {
    }

    /** A page from the server is kept: a refreshed one first, one more after the others. */
    @Override
    protected List<CardDataItem> parse(String json) {
        List<CardDataItem> cards = squareCards(json);
        if (cards != null && !cards.isEmpty()) {
            IndexCategoryModel.save(pageDataModel.cateId, json, isRefreshData);
        }
        return cards;
    }

    private static List<CardDataItem> squareCards(String json) {
        List<CardDataItem> cards = CardParser.parseCardList(json);
        if (cards == null) {
            return null;
        }
        List<CardDataItem> squareCards = new ArrayList<>();
        for (CardDataItem card : cards) {
            CardDataItem square = new CardDataItem(CardType.KgSquarePlay);
            square.setFeedItem(card.getFeedItem());
            squareCards.add(square);
        }
        return squareCards;
    }

    @Override
    public String getRequestUri() {
        return pageDataModel.getPageUrl();
    }

    @Override
    public Map<String, String> getRequestParams() {
        return null;
    }

    @Override
    public String getRequestCid() {
        return pageDataModel.cateId;
    }

    @Override
    protected void onHandPullDownToRefresh() {
        refreshByHand = true;
    }

    @Override
    protected void onRefreshDataFinishForPreCache() {
        super.onRefreshDataFinishForPreCache();
        if (pageDataModel != null && pageDataModel.pageIndex == 0) {
            EventBus.getDefault().post(refreshByHand ? HomeTabTipEvent.INDEX_REFRESH_COMPLETE_BY_HAND
                    : HomeTabTipEvent.INDEX_REFRESH_COMPLETE);
        }
        refreshByHand = false;
    }

    @Override
    protected void onRequestFailEmpty(VolleyError error, String serverErrorCodes) {
    }

    @Override
    protected void fragmentNotAdded() {
    }

    /**
     * Shows kept page loadCacheCount (1 to 5) once the list is free; without it, and from then
     * on, more comes from the server, from the page after those shown.
     */
    @Override
    protected void onPullUpToLoadCacheData() {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                List<IndexCategoryModel> kept = SQLite.select().from(IndexCategoryModel.class)
                        .where(IndexCategoryModel_Table.cateId.eq(pageDataModel.cateId), IndexCategoryModel_Table.cacheIndex.eq(loadCacheCount))
                        .queryList();
                List<CardDataItem> cards = kept.isEmpty() ? null : squareCards(kept.get(0).getCateData());
                if (cards == null || cards.isEmpty()) {
                    canLoadCacheData = false;
                    requestData();
                } else {
                    mDataRequest.setPage(loadCacheCount + 1);
                    cacheDataAfterDealWith(cards);
                }
            }
        });
    }

    @Override
    protected String getCategoryIdForStatistics() {
        return pageDataModel == null ? null : pageDataModel.cateId;
    }

    @Override
    protected String getCategoryTitle() {
        return pageDataModel == null ? null : pageDataModel.pageTitle;
    }

    @Override
    protected boolean isNeedClientShow() {
        return true;
    }

    /** The cards of the videos with one of these ids. */
    private List<CardDataItem> cardsOf(List<String> videoIds) {
        List<CardDataItem> found = new ArrayList<>();
        if (mCardAdapter != null && videoIds != null) {
            for (CardDataItem card : mCardAdapter.getDataList()) {
                FeedItem feed = card.getFeedItem();
                if (feed != null && feed.getVideo() != null && videoIds.contains(feed.getVideo().getVideoId())) {
                    found.add(card);
                }
            }
        }
        return found;
    }

    private static List<String> ids(String id, List<String> ids) {
        List<String> all = new ArrayList<>();
        if (id != null) {
            all.add(id);
        }
        if (ids != null) {
            all.addAll(ids);
        }
        return all;
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        for (CardDataItem card : cardsOf(ids(event.getExtraId(), event.getExtraIds()))) {
            if (card.getFeedItem().getRelation() != null) {
                card.getFeedItem().getRelation().setFavorite(event.isFavorite());
            }
        }
    }

    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        for (CardDataItem card : cardsOf(ids(event.getVideoId(), event.getVideoIds()))) {
            if (card.getFeedItem().getRelation() != null) {
                card.getFeedItem().getRelation().setUpdown(event.getOp());
            }
        }
    }

    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        for (CardDataItem card : cardsOf(ids(event.getVideoId(), null))) {
            String count = card.getFeedItem().getVideo().getCommentCount();
            int n = TextUtils.isDigitsOnly(count == null ? "" : count) && !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0;
            card.getFeedItem().getVideo().setCommentCount(String.valueOf(Math.max(0, n + (event.isAdd() ? 1 : -1))));
        }
        mCardAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        List<String> users = ids(event.uid, event.uids);
        if (mCardAdapter == null) {
            return;
        }
        for (CardDataItem card : mCardAdapter.getDataList()) {
            FeedItem feed = card.getFeedItem();
            if (feed != null && feed.getUser() != null && feed.getRelation() != null && users.contains(feed.getUser().getUserId())) {
                feed.getRelation().setFollow(event.follow == UpdateFollow.FOLLOW);
            }
        }
    }

    /** A video the user disliked leaves the list. */
    @Subscribe
    public void DislikeEvent(DislikeEvent event) {
        if (mCardAdapter == null || event.getContentId() == null) {
            return;
        }
        for (CardDataItem card : new ArrayList<>(mCardAdapter.getDataList())) {
            FeedItem feed = card.getFeedItem();
            if (feed != null && feed.getVideo() != null && event.getContentId().equals(feed.getVideo().getContentId())) {
                removeDislikeCardItemView(card);
            }
        }
    }
}
