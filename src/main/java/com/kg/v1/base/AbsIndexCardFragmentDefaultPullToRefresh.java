/*
 * Base for card-list fragments that load pages through a DataRequest into a CardAdapter shown in a
 * pull-to-refresh ListView. A footer shows load-more status and a Tips view shows full-page
 * status. Subclasses set mView and call onCreateView, which wires the list, creates the request
 * and starts the first request unless setNeedRequest(false) was called. The DataRequest callback
 * dealWithData parses the response and posts the list to mWorkerHandler, and handleMessageImpl
 * then runs afterDealWithData, which picks success or failure handling by page kind and by the
 * isRefreshData and isLoadMoreData flags. Those two flags block overlapping pull-down refreshes
 * and load-more requests until the handling of a result clears them.
 */
package com.kg.v1.base;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.lanveto.util.Unobfuscatable;
import com.android.volley.VolleyError;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.request.DataRequest;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.log.Logger;
import com.kg.v1.utils.ScreenUtils;
import com.kg.v1.pulltorefresh.PullToRefreshBase;
import com.kg.v1.pulltorefresh.PullToRefreshListView;
import com.kg.v1.view.Tips;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsIndexCardFragmentDefaultPullToRefresh extends AbsHandlerFragment implements Unobfuscatable,
        DataRequest.DataRequestCallback, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener, Tips.TipCallback {

    /**
     * Message id posted by dealWithData to hand the parsed list to afterDealWithData on the
     * handler's thread.
     */
    protected static final int MSG_AFTER_DEAL_WITH_DATA = 9;
    /**
     * Delay in milliseconds for that message; zero queues it on the handler's looper instead of
     * running it inline.
     */
    protected static final int MSG_REFRESH_COMPLETE_DELAY_TIME = 0;
    protected static final int MSG_REFRESH_COMPLETE_TIP_DELAY_TIME = 30;
    protected static final int MSG_REFRESH_HIDE_TIP_DELAY_TIME = 1500;
    /**
     * Message id that only ends the pull-down animation and clears isRefreshData.
     */
    private static final int MSG_REFRESH_COMPLETE = 16;

    protected View mView;
    protected PullToRefreshListView mListView;
    protected ListView baseListView;
    protected Tips mTips;
    private View mFooterRefreshView;
    private TextView mFooterRefreshViewTx;

    private final String TAG = "AbsCardFragmentDefaultPullToRefresh";

    protected DataRequest mDataRequest;
    protected CardAdapter mCardAdapter;
    /**
     * Holds the raw response whenever parsing gave a null or empty list, and is set back to null
     * after a non-empty parse.
     */
    protected String cacheErrorServerData;
    // 默认会进行请求
    private boolean isNeedRequest = true;

    protected boolean isLoadMoreData = false;
    // 是否首页推荐页
    private boolean isHomeRecommendPage = false;
    // 是否热点页
    private boolean isHotSpotPage = false;
    // 是否刷新数据
    protected boolean isRefreshData = false;
    // 预先缓存相关
    protected boolean canLoadCacheData = false; // 是否可以加载缓存
    protected int loadCacheCount = 1; // 请求第n次
    protected int cacheDataSize = 0; // 缓存的数据条数
    protected String hotSpotTipMsg = null; // 热点底部提示信息

    // 是否允许添加到头部
    private boolean mEnableCanAddToHead = false;

    private Tips.TipType tipType;

    public Tips.TipType getTipType() {
        return tipType;
    }

    public void setTipType(Tips.TipType tipType) {
        this.tipType = tipType;
    }

    /**
     * 是否处理刷新
     */
    protected abstract boolean isPullModeBoth();

    /**
     * 是否处理上拉加载更多
     */
    protected abstract boolean isCanLoadMore();

    /**
     * 解析
     */
    protected abstract List<CardDataItem> parse(String json);


    protected abstract View createHeaderView();

    @Override
    public void onRequestRetry() {
        // Switches the tip back to loading and hides any footer status before issuing the request
        // again with whatever state mDataRequest currently holds.
        mTips.setTipType(Tips.TipType.LoadingTip);
        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
        requestData();
    }

    @Override
    public void cmd(int cmd, Object... objs) {
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDataRequest can still be null here if onCreateView never ran.
        if (mDataRequest != null) {
            mDataRequest.cancel();
        }
    }


    protected abstract boolean isCanRetry();

    protected abstract void onRequestFailEmpty(VolleyError error, String serverErrorCodes);

    @Override
    public final int dealWithData(String serverData) {
        // Returns 1 only when parse gives a non-empty list and 0 otherwise, including when the
        // fragment is not added; the list update itself is deferred to the handler.
        int code = 0;
        if (Logger.isDebug()) {
            Logger.debug("IndexPullToRefresh", "!isAdded() = " + !isAdded());
        }
        if (!isAdded()) {
            fragmentNotAdded();
        } else {
            // A hot-spot response is read twice: once here for the footer tip text, then by parse.
            if (isHotSpotPage) {
                parseTipMsg(serverData);
            }

            List<CardDataItem> parseList = parse(serverData);
            if (parseList != null && !parseList.isEmpty()) {
                code = 1;
                this.cacheErrorServerData = null;
            } else {
                this.cacheErrorServerData = serverData;
            }
            // The list travels in msg.obj and may be null or empty; afterDealWithData treats those
            // two cases differently.
            Message msg = mWorkerHandler.obtainMessage(MSG_AFTER_DEAL_WITH_DATA);
            msg.obj = parseList;
            mWorkerHandler.sendMessageDelayed(msg, MSG_REFRESH_COMPLETE_DELAY_TIME);
        }
        return code;
    }

    protected abstract void fragmentNotAdded();

    @Override
    protected void handleMessageImpl(Message msg) {
        if (Logger.isDebug()) {
            Logger.debug("IndexPullToRefresh", "handleMessageImpl msg.what = " + msg.what + ",!isAdded() = " + !isAdded());
        }
        // Checked again because the fragment may have been detached between posting and handling;
        // in that case the queued list is dropped and fragmentNotAdded runs instead.
        if (getActivity() == null || !isAdded()) {
            fragmentNotAdded();
        } else if (msg.what == MSG_AFTER_DEAL_WITH_DATA) {
            Logger.debug("处理hotBase","-----" + msg.obj);
            afterDealWithData((List<CardDataItem>) msg.obj);
        } else if (msg.what == MSG_REFRESH_COMPLETE) {
            mListView.onRefreshComplete();
            isRefreshData = false;
        }
    }

    /**
     * onCreateView中调用
     */
    protected final void onCreateView() {
        // Precondition: the subclass must already have inflated mView with the list and tips ids,
        // or these lookups fail.
        mListView = (PullToRefreshListView) mView.findViewById(R.id.player_square_widget_refresh_list_view);
        // Pauses image loading while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        baseListView = (ListView) mListView.getRefreshableView();
        baseListView.setDivider(null);
        mTips = (Tips) mView.findViewById(R.id.tips);
        if (tipShouldCover()) {
            mTips.setStyle(true);
        }
        mTips.setTipCallback(this);
        isLoadMoreData = false;
        // Only pull-from-start is ever enabled; load-more is driven by onLastItemVisible and the
        // footer, not by a pull-up mode.
        if (isPullModeBoth()) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Header and footer are added before setAdapter below, since older ListView versions
        // reject addHeaderView or addFooterView once an adapter is set.
        View headerView = createHeaderView();
        if (headerView != null) {
            baseListView.addHeaderView(headerView, null, true);
        }
        // The footer exists only when isCanLoadMore is true. onRequestRetry, onLastItemVisible,
        // setNoMoreData and setLoadMoreDataFail check it for null; resetToInit does not.
        if (isCanLoadMore()) {
            mFooterRefreshView = View.inflate(getActivity(),
                    R.layout.widget_refresh_layout_footer, null);
            mFooterRefreshViewTx = (TextView) mFooterRefreshView
                    .findViewById(R.id.refresh_footer_status_tx);
            mFooterRefreshView.setVisibility(View.GONE);
            // The footer is not selectable and starts hidden; onLastItemVisible shows it with the
            // loading text.
            baseListView.addFooterView(mFooterRefreshView, null, false);
            setActive(true);
        } else {
            setActive(false);
        }
        // An existing request object is reused if onCreateView runs again.
        if (mDataRequest == null) {
            mDataRequest = new DataRequest(this);
        }
        // A subclass may supply its own adapter; null falls back to a CardAdapter with the
        // listener from getCardEventListener.
        mCardAdapter = createCardAdapter();
        if (mCardAdapter == null) {
            mCardAdapter = new CardAdapter(getActivity(), getCardEventListener());
        }
        mListView.setAdapter(mCardAdapter);
        // Skipped when a subclass called setNeedRequest(false) before this method, leaving the
        // first load to it.
        if (isNeedRequest) {
            requestData();
        }
        mListView.setOnRefreshListener2(this);
        mListView.setOnLastItemVisibleListener(this);
    }


    protected CardEventListener getCardEventListener() {
        DefaultCardEventListener mCardEventListener = new DefaultCardEventListener(getActivity());
        return mCardEventListener;
    }

    protected boolean tipShouldCover() {
        return false;
    }

    protected CardAdapter createCardAdapter() {
        return null;
    }

    @Override
    public void onPullDown() {
        hideTipTx(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (Logger.isDebug()) {
            Logger.debug("AbsCardFragmentDefaultPullToRefresh", "onPullDownToRefresh is hand pull down isHandPullDownEvent = " + mListView.getCurrentPullDownEventIsHand());
        }
        // Only a home recommend page that is not also a hot-spot page posts the refresh-start
        // event on the EventBus.
        if(isHomeRecommendPage && !isHotSpotPage) {
            EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_START);
        }
        // A second pull while a refresh is pending is ignored; isRefreshData is cleared in
        // afterDealWithData or on MSG_REFRESH_COMPLETE.
        if (!isRefreshData) {
            isRefreshData = true;
            isLoadMoreData = false;
            if (mDataRequest == null) {
                mDataRequest = new DataRequest(this);
            }
            if (mListView.getCurrentPullDownEventIsHand()) {
                onHandPullDownToRefresh();
            }
            // Paging restarts from page 1 before the request goes out.
            mDataRequest.setPage(1);
            requestData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onLastItemVisible() {
        Logger.debug("AbsCardFragmentDefaultPullToRefresh", "onLastItemVisible isLoadMoreData = " + isLoadMoreData + " ,canLoadCacheData = " + canLoadCacheData);
        // A null footer means isCanLoadMore was false, so load-more is off; setting isLoadMoreData
        // stops repeated triggers until a result clears it.
        if (!isLoadMoreData && mFooterRefreshView != null) {
            isLoadMoreData = true;
            // 预先缓存处理
            if (canLoadCacheData && loadCacheCount < 5) {
                loadCacheCount++;
                onPullUpToLoadCacheData();
            } else {
                requestData();
            }
            if (Logger.isDebug()) {
                Logger.debug(TAG, "canLoadCacheData = " + canLoadCacheData + " ,loadCacheCount = " + loadCacheCount);
            }
            // The loading text is shown on both paths; setPullUpRefreshComplete hides the footer
            // again once data arrives.
            mFooterRefreshViewTx.setText(R.string.loading);
            mFooterRefreshView.setVisibility(View.VISIBLE);
            onLoadMore();
        }
    }

    protected abstract void onPullUpToLoadCacheData();

    protected void hideTipTx(boolean needScroll) {

    }

    protected void onLoadMore() {

    }

    protected void onHandPullDownToRefresh() {

    }

    public void setPullUpRefreshComplete() {
        // Clears the load-more flag and hides the footer, which must exist when this is called.
        isLoadMoreData = false;
        if(!isLoadMoreData){
            mFooterRefreshView.setVisibility(View.GONE);
        }
    }

    /**
     * 解析hotSpotTipMsg提示文案
     *
     * @param hotSpotInfo
     */
    private void parseTipMsg(String hotSpotInfo) {
        try {
            // Reset first, so invalid JSON, an empty body or a different code leaves an empty tip,
            // which setNoMoreData replaces with the default no-more-data text.
            hotSpotTipMsg = "";
            if (!TextUtils.isEmpty(hotSpotInfo)) {
                JSONObject json = new JSONObject(hotSpotInfo);
                String code = json.optString("code");
                // The tip is taken from msg only when the code field is exactly A0000; optString
                // returns an empty string for a missing code, so equals never sees null.
                if (code.equals("A0000")) {
                    hotSpotTipMsg = json.optString("msg");
                    Logger.debug("AbsCardFragmentDefaultPullToRefresh", "parse hotSpotTipMsg = " + hotSpotTipMsg);
                }
            }
        } catch (JSONException e) {
        }
    }


    public void setNoMoreData(boolean isNoMoreData, String msg) {
        // Passing true leaves isLoadMoreData set, which stops onLastItemVisible from requesting
        // again; false re-enables load-more.
        this.isLoadMoreData = isNoMoreData;
        mListView.setLastUpdatedLabel(getResources().getString(R.string.tip_fetch_net_data_fail));
        mListView.onLoadMoreComplete();
        if (isNoMoreData && mFooterRefreshView != null) {
            // An empty msg falls back to the generic no-more-data string.
            mFooterRefreshViewTx.setText(TextUtils.isEmpty(msg) ? getString(R.string.tip_no_more_data) : msg);
            mFooterRefreshView.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadMoreDataFail() {
        // Unlike setNoMoreData(true), this clears isLoadMoreData, so scrolling to the end again
        // retries the load.
        ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.tip_fetch_net_data_fail));
        mListView.setLastUpdatedLabel(getResources()
                .getString(R.string.tip_fetch_net_data_fail));
        mListView.onLoadMoreComplete();
        isLoadMoreData = false;
        if (mFooterRefreshView != null) {
            mFooterRefreshViewTx.setText(R.string.tip_fetch_net_data_fail);
            mFooterRefreshView.setVisibility(View.VISIBLE);
        }
    }

    public void setActive(boolean active) {
        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
    }

    protected void resetToInit() {
        mTips.setTipType(Tips.TipType.LoadingTip);
        mFooterRefreshView.setVisibility(View.GONE);
        if (mCardAdapter != null){
            mCardAdapter.clearData();
        }
        mListView.onRefreshComplete();
        if (mDataRequest != null){
            mDataRequest.reset();
        }
    }

    protected final void requestData() {
        // Creates the request lazily, so a call can come before onCreateView has built it.
        if (mDataRequest == null) {
            mDataRequest = new DataRequest(this);
        }
        mDataRequest.request();
    }

    protected void setNeedRequest(boolean second) {
        this.isNeedRequest = second;
    }

    protected void setHomeRecommendPage(boolean isHomeRecommendPage) {
        this.isHomeRecommendPage = isHomeRecommendPage;
    }

    protected void setHotSpotPage(boolean isHotSpotPage) {
        this.isHotSpotPage = isHotSpotPage;
    }

    protected CardItemView findSpecialCardItemView(CardDataItem cardDataItem) {
        CardItemView cardItemView = null;
        if (cardDataItem != null) {
            View child = null;
            // getChildAt indexes on-screen children, so i from 0 to end - start covers exactly the
            // visible rows, headers and footer included; first 3 and last 7 give children 0 to 6.
            int start = baseListView.getFirstVisiblePosition();
            int end = baseListView.getLastVisiblePosition();
            for (int i = 0; i <= end - start; i++) {
                child = baseListView.getChildAt(i);
                if (child instanceof CardItemView) {
                    cardItemView = (CardItemView) child;
                    // Matches by reference, so only the view bound to this exact item object
                    // counts; null is returned when no visible view holds it.
                    if (cardDataItem == cardItemView.getCardDataItem()) {
                        return cardItemView;
                    }
                }
            }
            cardItemView = null;
        }
        return cardItemView;
    }

    protected void findSpecialCardItemViewAndUpdate(CardDataItem cardDataItem) {
        CardItemView view = findSpecialCardItemView(cardDataItem);
        if (view != null) {
            // Only rebinds when the item's view is currently on screen.
            view.bindCardData(cardDataItem);
        }
    }

    protected void removeDislikeCardItemView(CardDataItem cardDataItem) {
        mCardAdapter.getData().remove(cardDataItem);
        mCardAdapter.notifyDataSetChanged();
    }

    protected CardItemView findSpecialCardItemViewForAutoPlay() {
        int start = baseListView.getFirstVisiblePosition();
        int end = baseListView.getLastVisiblePosition();
        View child = null;
        CardItemView cardItemView = null;
        // 卡片顶部允许超出屏幕上边缘的距离
        int blockHeight = -ScreenUtils.getScreenWidth() * 3 / 16;
        int pos[] = new int[2];
        for (int i = 0; i <= end - start; i++) {
            child = baseListView.getChildAt(i);
            if (child instanceof CardItemView) {
                cardItemView = (CardItemView) child;
                child.getLocationOnScreen(pos);
                // The first card in top-down order whose top is at or below that limit is
                // returned.
                if (pos[1] >= blockHeight) {
                    return cardItemView;
                }
            }
        }
        return null;
    }

    /**
     * 找到当前页上可以显示客户端mta和统计的item
     * <p/>
     * 顶部处于TabStrip下方
     * <p/>
     * 底部处于TabBar上方
     */
    protected List<CardItemView> findCurrentDisplayItemForClientShow(String videoId) {
        int start = baseListView.getFirstVisiblePosition();
        int end = baseListView.getLastVisiblePosition();
        View child = null;
        CardItemView cardItemView = null;
        List<CardItemView> cardItemViews = new ArrayList<CardItemView>();
        // 卡片16:9
        int pos[] = new int[2];
        // Half the height of a 16:9 card spanning the screen width is width * 9 / 32: with width
        // 1080, -9720 / 32 truncates to -303, and a 120 px tab strip gives miniHeight = -183.
        int miniHeight = -ScreenUtils.getScreenWidth() * 9 / 32 + (int) getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height);
        // The same half-card margin is applied above the main tab bar: with height 1920 and a 150
        // px bar, 1920 - 303 - 150 = 1467, so tops from -183 through 1466 count as visible.
        int maxHeight = ScreenUtils.getScreenHeight() - ScreenUtils.getScreenWidth() * 9 / 32 - (int) getResources().getDimension(R.dimen.kg_main_tab_height);
        for (int i = 0; i <= end - start; i++) {
            child = baseListView.getChildAt(i);
            if (child instanceof CardItemView) {
                cardItemView = (CardItemView) child;
                child.getLocationOnScreen(pos);
                if (pos[1] >= miniHeight && pos[1] < maxHeight) {// 代表可见区域
                    // 过滤播放的
                    if (videoId == null || cardItemView.getCardDataItem().getCardType() != CardType.KgSquarePlay
                            || cardItemView.getCardDataItem().getMediaItem() == null
                            || cardItemView.getCardDataItem().getMediaItem().getVideo() == null || !TextUtils.equals(cardItemView.getCardDataItem().getMediaItem().getVideo().getVideoId(), videoId)) {
                        // Reached for each visible card unless videoId is non-null and the card is
                        // a KgSquarePlay whose video id equals it; cards without a media item or
                        // video are kept.
                        cardItemViews.add(cardItemView);
                    }
                }
            }
        }
        return cardItemViews;
    }

    /**
     * 找到当前显示在前面的数据
     */
    protected List<String> findCurrentDisplayItemIdsForPreCache() {

        // Converts the first visible list position into a data index by subtracting header rows,
        // clamped to 0 while a header is the first visible row.
        int start = Math.max(0, baseListView.getFirstVisiblePosition() - baseListView.getHeaderViewsCount());
        List<String> cardItemIds = new ArrayList<String>(8);
        CardDataItem cardDataItem = null;
        List<CardDataItem> cardDataItems = mCardAdapter.getData();
        int size = cardDataItems.size();
        for (int i = start; i < size; i++) {
            // Checks at most eight data items from start; for example start 2 checks indices 2 to
            // 9, and only KgSquarePlay cards add an id.
            if (i - start >= 8) {
                break;
            }
            cardDataItem = cardDataItems.get(i);
            if (cardDataItem.getCardType() == CardType.KgSquarePlay) {
                // Precondition: each KgSquarePlay item here carries a media item with a video.
                cardItemIds.add(cardDataItem.getMediaItem().getVideo().getVideoId());
            }
        }
        return cardItemIds;
    }

    private void onRequestFail(List<CardDataItem> parseList) {
        // With no cards shown yet, the failure goes to the full-page tip; otherwise it goes to the
        // footer.
        if (mCardAdapter.getCount() == 0) {
            // onRequestFailEmpty runs only for a non-null empty list, and the tip is set in either
            // case.
            if (parseList != null && parseList.isEmpty()) { // 没有数据回来
                onRequestFailEmpty(mDataRequest.getError(), mDataRequest.getErrorCode());
            }
            if (isCanRetry()) {
                mTips.setTip(Tips.TipType.Retry, getActivity().
                        getString(R.string.tip_fetch_net_data_fail) + ", " + getString(R.string.tip_click_to_update));
            } else {
                mTips.setTip(Tips.TipType.SimpleTextTip, getActivity().
                        getString(R.string.tip_fetch_net_data_fail));
            }
        } else {
            Logger.debug("AbsCardFragmentDefaultPullToRefresh", "onRequestFail isNoMoreData = " + (parseList != null) + " ,hotSpotTipMsg = " + hotSpotTipMsg);
            // Once cards exist, a non-null empty list ends paging as no more data, with a hot-spot
            // page using the server's tip text; null counts as a failed load that can be retried.
            if (parseList != null) {
                if (isHotSpotPage) {
                    setNoMoreData(true, hotSpotTipMsg);
                } else {
                    setNoMoreData(true, "");
                }
            } else {
                setLoadMoreDataFail();
            }
        }
    }

    /**
     * 对缓存的数据进行处理
     */
    public void cacheDataAfterDealWith(List<CardDataItem> parseList) {
        // 对缓存的数据进行处理
        if (mCardAdapter != null) {
            Logger.debug(TAG, "cacheDataAfterDealWith loadCacheCount = " + loadCacheCount);
            // Count 1 is the first cache load, which replaces the list and fires the pre-cache
            // hook; later counts come from onLastItemVisible and append after closing the footer.
            if (loadCacheCount == 1) {
                mCardAdapter.clearData();
            } else {
                setPullUpRefreshComplete();
            }
            mCardAdapter.addData(parseList, isRefreshData);
            if (loadCacheCount == 1) {
                onRefreshDataFinishForPreCache();
            }
        }
        if (mTips != null) {
            mTips.setTipType(Tips.TipType.HideTip);
        }
    }

    private void afterDealWithData(List<CardDataItem> parseList) {
        Logger.debug(TAG, "afterDealWithData isRefreshData = " + isRefreshData);
        // On a hot-spot refresh, a null result goes to onRequestFail, and existing cards are
        // cleared only when the new list is non-empty.
        if (isHotSpotPage) { // hotbase单独处理
            if (isRefreshData) {
                if (parseList == null) { // 拉动刷新
                    Logger.debug(TAG, "afterDealWithData null---");
                    onRequestFail(parseList);
                } else {
                    Logger.debug(TAG, "afterDealWithData---" + parseList);
                    if (!parseList.isEmpty()) {
                        mCardAdapter.clearData(); // 清除掉数据
                    }
                    // An empty list still reaches dealWithDataSuccess, which shows the Retry tip
                    // if the adapter is empty and the helper allows it.
                    dealWithDataSuccess(parseList);
                }
            } else {
                if (parseList == null || parseList.isEmpty()) {//加载更多
                    onRequestFail(parseList);
                } else {
                    dealWithDataSuccess(parseList);
                }
            }
        } else {
            // Other pages treat null and empty alike here; onRequestFail then tells the two apart.
            if (parseList == null || parseList.isEmpty()) {
                onRequestFail(parseList);
            } else {
                dealWithDataSuccess(parseList);
            }
        }
        // After any refresh result, success or failure, this ends the pull-down animation and lets
        // onPullDownToRefresh start again.
        if (isRefreshData) {
            mListView.onRefreshComplete();
            isRefreshData = false;
            Logger.debug(TAG, "afterDealWithData onRefreshComplete = ");
        }
    }

    /**
     * 数据刷新完成， 只是用作预缓存之用
     */
    protected void onRefreshDataFinishForPreCache() {
    }

    private void dealWithDataSuccess(List<CardDataItem> parseList) {
        // The home recommend page never clears on refresh and passes the refresh flag to addData;
        // other pages clear first unless enableToAddHead(true) was called.
        if (isHomeRecommendPage) {
            mCardAdapter.addData(parseList, isRefreshData);
        } else {
            if (isRefreshData && !mEnableCanAddToHead) {
                mCardAdapter.clearData(); // 清除掉数据
            }
            mCardAdapter.addData(parseList, isRefreshData);
        }
        if (isRefreshData) {
            // A refresh scrolls back to the top, and the pre-cache hook fires only if new items
            // arrived.
            baseListView.setSelection(0);
            if (parseList != null && !parseList.isEmpty()) {
                onRefreshDataFinishForPreCache();
            }
        }
        // The Retry tip appears only when every condition holds: the helper allows it, a hot-spot
        // refresh returned nothing and the adapter is empty; otherwise the tip is hidden.
        if (ThirdPartyHelper.shouldShowRetryTip() && parseList.size() <= 0 && isRefreshData && isHotSpotPage && mCardAdapter.getCount() <= 0) {
            mTips.setTipType(Tips.TipType.Retry);
        } else {
            mTips.setTipType(Tips.TipType.HideTip);
        }
        // Closes a pending load-more so the footer hides and the next last-item event can load
        // again.
        if (isLoadMoreData) {
            setPullUpRefreshComplete();
        }
    }

    public void enableToAddHead(boolean enable) {
        mEnableCanAddToHead = enable;
    }
}
