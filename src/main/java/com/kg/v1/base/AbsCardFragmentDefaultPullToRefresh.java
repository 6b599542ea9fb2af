/*
 * Base fragment that drives a card list with pull-down refresh and a footer-based load of further
 * pages. onCreateView wires the list, tips view, optional header and footer, and adapter, then
 * issues the first request through a DataRequest that is created on first use. Results come back
 * through dealWithData, which parses them and posts the items to mWorkerHandler; handleMessageImpl
 * then runs afterDealWithData to fill the adapter, update tips and footer, and end the refresh.
 * The flags isRefreshData and isLoadMoreData are shared across these callbacks and gate
 * overlapping refreshes and page loads. Subclasses supply parsing, header, paging and retry policy
 * through the abstract hooks.
 */
package com.kg.v1.base;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.lanveto.util.Unobfuscatable;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.request.DataRequest;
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

/**
 * 默认的ListView支持下拉刷新的基类
 */
public abstract class AbsCardFragmentDefaultPullToRefresh extends AbsHandlerFragment implements Unobfuscatable, DataRequest.DataRequestCallback,
        PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener, Tips.TipCallback {
    /**
     * Message codes for mWorkerHandler: MSG_AFTER_DEAL_WITH_DATA carries the parsed items and
     * MSG_REFRESH_COMPLETE ends the pull-down animation; a delay of 0 posts the parsed items
     * without waiting.
     */
    protected static final int MSG_AFTER_DEAL_WITH_DATA = 9;
    protected static final int MSG_REFRESH_COMPLETE_DELAY_TIME = 0;
    private static final int MSG_REFRESH_COMPLETE = 16;
    protected static final int MSG_REFRESH_COMPLETE_TIP_DELAY_TIME = 30;
    protected static final int MSG_REFRESH_HIDE_TIP_DELAY_TIME = 1500;
    private final String TAG = "AbsCardFragmentDefaultPullToRefresh";
    protected PullToRefreshListView mListView;
    protected View mFooterRefreshView;
    protected TextView mFooterRefreshViewTx;
    /**
     * When false, an empty first load shows getTipType()'s no-data tip instead of a failure or
     * retry tip.
     */
    protected boolean isShowTip = true;
    protected CardAdapter mCardAdapter;
    protected Tips mTips;
    protected View mView;
    //是否需要主动请求数据，默认true
    private boolean isNeedRequest = true;
    protected DataRequest mDataRequest;
    /**
     * Also set true by setActive(true) at creation, so paging stays blocked until the first
     * successful result calls setPullUpRefreshComplete.
     */
    protected boolean isLoadMoreData = false;
    private PauseOnScrollListener pauseOnScrollListener;
    protected ListView baseListView;
    protected View headerView;
    /**
     * When true, onLastItemVisible requests no further pages, and afterDealWithData leaves the
     * footer as it is.
     */
    protected boolean isNoSubscribe = false;
    private String updateTipMsg;
    private boolean isHomeRecommendPage = false;
    /**
     * True from a pull-down until its result has been handled; a second pull-down while it is true
     * is ignored, and afterDealWithData uses it to decide whether to clear the list.
     */
    protected boolean isRefreshData = false;
    /**
     * Holds the page DataRequest was on just before a pull-down reset it to page 1 or before a
     * page load.
     */
    protected int pageCache = 1;
    /**
     * When true, a pull-down refresh keeps the existing cards instead of clearing them before
     * addData.
     */
    protected boolean mEnableCanAddToHead = false;

    protected abstract boolean isCanLoadMore();

    protected abstract boolean isPullModeBoth();

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int msg, Object... args) {

    }

    /**
     * Tips callback: shows the loading tip and hides the footer before requesting again with
     * DataRequest's current paging state.
     */
    @Override
    public void onRequestRetry() {
        mTips.setTipType(Tips.TipType.LoadingTip);
        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
        requestData();
    }

    protected abstract boolean isCanRetry();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataRequest != null) {
            mDataRequest.cancel();
        }
    }

    /**
     * Replaces the PauseOnScrollListener set in onCreateView with one that also forwards scroll
     * events to l, so image loading stays paused during scroll and fling.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, l));
    }

    /**
     * Returns 1 when parsing yields at least one card, else 0; when the fragment is detached
     * nothing is posted. The items, even null or empty, go to mWorkerHandler, so afterDealWithData
     * runs through handleMessageImpl rather than inside this callback.
     */
    @Override
    public final int dealWithData(String result) {
        int result1 = 0;
        if (isAdded()) {
            List<CardDataItem> items = parse(result);
            if (items != null && !items.isEmpty()) {
                result1 = 1;
            }
            Message message = mWorkerHandler.obtainMessage(MSG_AFTER_DEAL_WITH_DATA);
            message.obj = items;
            mWorkerHandler.sendMessageDelayed(message, MSG_REFRESH_COMPLETE_DELAY_TIME);
        }
        return result1;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Drops queued results once the fragment has lost its activity, because afterDealWithData
        // touches views and resources.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (msg.what == MSG_AFTER_DEAL_WITH_DATA) {
            afterDealWithData((List<CardDataItem>) msg.obj);
        } else if (msg.what == MSG_REFRESH_COMPLETE) {
            // Posted by afterDealWithData after a refresh that produced items, so the pull
            // indicator closes after the adapter update.
            mListView.onRefreshComplete();
            isRefreshData = false;
        }
    }

    protected void onRefreshDataFinishForPreCache() {
    }

    protected abstract List<CardDataItem> parse(String text);

    protected abstract View createHeaderView();

    /**
     * Must run after the subclass sets mView, since every view is looked up in it. The header is
     * added before setAdapter; the footer is added non-selectable and stays hidden until a page
     * load shows it.
     */
    protected final void onCreateView() {
        mListView = (PullToRefreshListView) mView.findViewById(getListViewId());
        mListView.setForFollow(true);
        pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        mListView.setOnScrollListener(pauseOnScrollListener);
        baseListView = (ListView) mListView.getRefreshableView();
        baseListView.setDivider(null);
        mTips = (Tips) mView.findViewById(R.id.tips);
        mTips.setTipType(Tips.TipType.LoadingTip);
        if (tipShouldCover()) {
            mTips.setStyle(true);
        }
        mTips.setTipCallback(this);
        isLoadMoreData = false;
        // Even when isPullModeBoth is true, only pull-from-start is enabled; further pages come
        // from onLastItemVisible, not from a pull-up.
        if (isPullModeBoth()) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        headerView = createHeaderView();
        if (headerView != null) {
            baseListView.addHeaderView(headerView, null, true);
        }
        if (isCanLoadMore()) {
            mFooterRefreshView = View.inflate(getActivity(), R.layout.widget_refresh_layout_footer, null);
            mFooterRefreshViewTx = (TextView) mFooterRefreshView.findViewById(R.id.refresh_footer_status_tx);
            updateFooterView(mFooterRefreshViewTx);
            mFooterRefreshView.setVisibility(View.GONE);
            baseListView.addFooterView(mFooterRefreshView, null, false);
            // setActive(true) sets isLoadMoreData, so paging stays blocked until the first result
            // is handled; without a footer, onLastItemVisible never loads a page.
            setActive(true);
        } else {
            setActive(false);
        }

        // A subclass may supply its own adapter; null falls back to a plain CardAdapter with
        // getCardEventListener().
        mCardAdapter = createCardAdapter();
        if (mCardAdapter == null) {
            mCardAdapter = new CardAdapter(getActivity(), getCardEventListener());
        }
        mListView.setAdapter(mCardAdapter);
        // setNeedRequest(false) before this point skips the automatic first load; the refresh and
        // last-item listeners are attached only after it.
        if (isNeedRequest) {
            requestData();
        }
        mListView.setOnRefreshListener2(this);
        mListView.setOnLastItemVisibleListener(this);
    }

    /**
     * footer加载更多布局修改时使用
     * */
    protected void updateFooterView(TextView footerTx) {

    }

    @Override
    public void onPullDown() {
        hideTipTx(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Logger.d(TAG, "onPullDownToRefresh");
        // Ignores a pull-down while one is still in progress; saves the previous page in
        // pageCache, then resets paging so the refresh fetches page 1.
        if (!isRefreshData) {
            isRefreshData = true;
            isLoadMoreData = false;
            if (mDataRequest == null) {
                mDataRequest = new DataRequest(this);
            }
            pageCache = mDataRequest.getCurrentPage();
            mDataRequest.setPage(1);
            requestData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    protected void onHandPullDownToRefresh() {
    }

    /**
     * isLoadMoreData is both the "load in flight" and the "no more data" flag; either one blocks a
     * new page request. Relies on mDataRequest already existing; without a footer it does nothing.
     */
    @Override
    public void onLastItemVisible() {
        Logger.d(TAG, "onLastItemVisible isLoadMoreData = " + isLoadMoreData + " ,isNoSubscribe = " + isNoSubscribe);
        if (!isLoadMoreData && !isNoSubscribe && mFooterRefreshView != null) {
            isLoadMoreData = true;
            pageCache = mDataRequest.getCurrentPage();
            requestData();
            mFooterRefreshViewTx.setText(R.string.loading);
            mFooterRefreshView.setVisibility(View.VISIBLE);
        }
    }

    protected boolean tipShouldCover() {
        return false;
    }

    /**
     * Called after a page load succeeds; clearing the flag re-enables onLastItemVisible.
     */
    public void setPullUpRefreshComplete() {
        isLoadMoreData = false;
        if (!isLoadMoreData) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses isLoadMoreData: true blocks further page loads and shows the no-more-data footer;
     * false only re-enables paging and leaves the footer as it was.
     */
    public void setNoMoreData(boolean isNoMo) {
        isLoadMoreData = isNoMo;
        if (isLoadMoreData && mFooterRefreshView != null) {
            mFooterRefreshViewTx.setText(R.string.tip_no_more_data);
            mFooterRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing true shows the no-more-data footer; onLastItemVisible then stops paging whatever
     * isLoadMoreData holds.
     */
    public void setNoSubscribe(boolean isNoSubscribe) {
        this.isNoSubscribe = isNoSubscribe;
        if (this.isNoSubscribe) {
            mFooterRefreshViewTx.setText(R.string.tip_no_more_data);
            mFooterRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-enables paging so that reaching the end again retries, and shows the failure text in the
     * footer.
     */
    public void setLoadMoreDataFail() {
        isLoadMoreData = false;
        if (mFooterRefreshView != null) {
            mFooterRefreshViewTx.setText(R.string.tip_fetch_net_data_fail);
            mFooterRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true blocks page loads and false allows them; either way the footer is hidden.
     */
    public void setActive(boolean isActive){
        this.isLoadMoreData = isActive;
        if(mFooterRefreshView != null){
            mFooterRefreshView.setVisibility(View.GONE);
        }
    }

    protected CardAdapter createCardAdapter() {
        return null;
    }

    /**
     * Removes queued messages first, so a result or refresh-complete that was already posted
     * cannot land on the cleared adapter; then it restores the loading tip, hides the footer and
     * resets DataRequest.
     */
    protected void resetToInit() {
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_AFTER_DEAL_WITH_DATA);
            mWorkerHandler.removeMessages(MSG_REFRESH_COMPLETE);
        }
        if (mTips != null) {
            mTips.setTipType(Tips.TipType.LoadingTip);
        }
        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        if (mDataRequest != null) {
            mDataRequest.reset();
        }
    }

    /**
     * Every request goes through here; DataRequest is created on first use with this fragment as
     * its callback.
     */
    protected final void requestData() {
        if (mDataRequest == null) {
            mDataRequest = new DataRequest(this);
        }
        mDataRequest.request();
    }

    protected void setNeedRequest(boolean isNeed) {
        isNeedRequest = isNeed;
    }

    protected void setShowTip(boolean show) {
        isShowTip = show;
    }

    /**
     * 隐藏tip
     */
    protected void hideTipTx(boolean isRefresh){

    }

    /**
     * 是否是主页推荐页面
     */
    protected void setHomeRecommendPage(boolean isHomeRecommend) {
        isHomeRecommendPage = isHomeRecommend;
    }

    /**
     * 设置tip更新文字
     */
    protected void setUpdateTipMsg(String msg) {
        updateTipMsg = msg;
    }

    protected CardEventListener getCardEventListener() {
        return new DefaultCardEventListener(getActivity());
    }

    /**
     * Scans only attached children, at indexes 0 to last minus first visible, and matches by
     * identity, not equality; returns null for a null item or when the card is not on screen.
     */
    protected CardItemView findSpecialCardItemView(CardDataItem cardDataItem) {
        CardItemView itemView = null;
        if (cardDataItem != null) {
            int visibleFristItem = baseListView.getFirstVisiblePosition();
            int visibleLastItem = baseListView.getLastVisiblePosition();
            for (int position = 0; position <= visibleLastItem - visibleFristItem; position++) {
                View view = baseListView.getChildAt(position);
                if (view instanceof CardItemView) {
                    itemView = (CardItemView) view;
                    if (cardDataItem == itemView.getCardDataItem()) {
                        return itemView;
                    }
                }
            }
            return null;
        } else {
            return itemView;
        }
    }

    protected void findSpecialCardItemViewAndUpdate(CardDataItem cardDataItem) {
        CardItemView itemView = findSpecialCardItemView(cardDataItem);
        if (itemView != null) {
            itemView.bindCardData(cardDataItem);
        }
    }

    /**
     * 找出当前正在展现的列表项VideoId
     *
     * @return List<String> ids
     */
    protected List<String> findCurrentDisplayItemIdsForPreCache() {
        // Converts the first visible list position to a data index by subtracting header rows,
        // clamped at 0; for example, first visible 3 with 1 header starts at index 2 and checks at
        // most 8 items, indexes 2 to 9, keeping ids only from KgSquarePlay cards.
        int firstPosition = Math.max(0, baseListView.getFirstVisiblePosition() - baseListView.getHeaderViewsCount());
        List<String> videoIds = new ArrayList<>(8);
        List<CardDataItem> cardDataItemList = mCardAdapter.getDataList();
        int size = cardDataItemList.size();
        for (int i = firstPosition; i < size && (i-firstPosition) < 8; i ++) {
            CardDataItem cardDataItem = cardDataItemList.get(i);
            if (cardDataItem.getCardType() == CardType.KgSquarePlay) {
                videoIds.add(cardDataItem.getContent().getVideo().getId());
            }
        }
        return videoIds;
    }

    /**
     * 找出当前正在展现的列表项
     * @param currentFloatPlayVideoId
     * @return List<CardItemView> 列表项
     */
    protected List<CardItemView> findCurrentDisplayItemForClientShow(String currentFloatPlayVideoId) {
        int firstPosition = baseListView.getFirstVisiblePosition();
        int endPosition = baseListView.getLastVisiblePosition();
        List<CardItemView> itemViewList = new ArrayList<>();
        int[] location = new int[2];
        // A card counts when the top edge of its view on screen lies in [startBound, endBound).
        // For example, on a 1080x1920 screen 1080*9/32 is 303 in integer math, so startBound is
        // the tab strip height minus 303 and endBound is 1920 minus 303 minus the main tab height.
        int startBound = -ScreenUtils.getScreenWidth() * 9 / 32 + (int) getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height);
        int endBound = ScreenUtils.getScreenHeight() - ScreenUtils.getScreenWidth() * 9 / 32 - (int) getResources().getDimension(R.dimen.kg_main_tab_height);
        // Child indexes are relative to the first visible position, so 0 to last minus first
        // covers every attached row; rows that are not CardItemView are dropped by the instanceof
        // check.
        for (int i = 0; i <= endPosition - firstPosition; i++) {
            View view = baseListView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView cardItemView = (CardItemView) view;
                view.getLocationOnScreen(location);
                if (location[1] >= startBound && location[1] < endBound) {//视频播放有效的在屏幕上浮动的区域
                    if (currentFloatPlayVideoId != null
                            && cardItemView.getCardDataItem().getCardType() == CardType.KgSquarePlay
                            && cardItemView.getCardDataItem().getContent() != null
                            && cardItemView.getCardDataItem().getContent().getVideo() != null
                            && TextUtils.equals(cardItemView.getCardDataItem().getContent().getVideo().getId(), currentFloatPlayVideoId)) {//在浮窗播放列表项，跳过
                        continue;
                    }
                    itemViewList.add(cardItemView);

                }
            }
        }
        return itemViewList;
    }

    protected int getListViewId() {
        return R.id.list_view;
    }

    protected Tips.TipType getTipType() {
        return Tips.TipType.SimpleTextTip;
    }

    public boolean noMoreDataTip() {
        return false;
    }

    /**
     * With an empty list the tip view carries the message: retry or plain failure when isShowTip
     * is set, otherwise getTipType()'s tip, with no-data text only for SimpleTextTip. With cards
     * already shown, an empty page (needHasMoreTip) means no more data, while a null result shows
     * a toast and marks the footer as failed.
     */
    private void onRequestFail(boolean needHasMoreTip) {
        if (mCardAdapter.getCount() == 0) {
            if (isShowTip) {
                if (isCanRetry()) {
                    mTips.setTip(Tips.TipType.Retry, getActivity().getString(R.string.tip_fetch_net_data_fail) + ", " + getString(R.string.tip_click_to_retry));
                } else {
                    mTips.setTip(Tips.TipType.SimpleTextTip, getActivity().getString(R.string.tip_fetch_net_data_fail));
                }
            } else {
                mTips.setTip(getTipType(), getTipType() == Tips.TipType.SimpleTextTip ? getActivity().getString(R.string.tip_no_data) : null);
            }
        } else if (needHasMoreTip) {
            setNoMoreData(true);
        } else {
            ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.tip_fetch_net_data_fail));
            setLoadMoreDataFail();
        }
    }

    /**
     * On the home recommend page items always go to addData with the refresh flag and nothing is
     * cleared; elsewhere a refresh clears the old cards unless adding to the head is enabled.
     */
    protected void afterDealWithData(List<CardDataItem> items) {
        Logger.d(TAG, "afterDealWithData isRefreshData = " + isRefreshData);
        if (items != null && !items.isEmpty()) {
            if (isHomeRecommendPage) {
                mCardAdapter.addData(items, isRefreshData);
            } else {
                if (isRefreshData && !mEnableCanAddToHead) {
                    mCardAdapter.clear();
                }
                // The pre-cache hook runs on a refresh or when the list was empty before this
                // batch.
                if (isRefreshData || mCardAdapter.getCount() == 0) {
                    onRefreshDataFinishForPreCache();
                }
                mCardAdapter.addData(items, isRefreshData);
            }
            mTips.setTipType(Tips.TipType.HideTip);
            // Ends a page load; this is skipped when isNoSubscribe is set, so its no-more-data
            // footer stays visible.
            if (!isNoSubscribe && isLoadMoreData) {
                setPullUpRefreshComplete();
            }
            if (noMoreDataTip()) {
                setNoMoreData(true);
            }
        } else {
            // An empty but non-null result on an empty list turns isShowTip off, so onRequestFail
            // shows the no-data tip instead of a failure; a null result counts as a failed
            // request.
            if (items != null && mCardAdapter != null && items.isEmpty() && mCardAdapter.isEmpty()) {
                setShowTip(false);
            }
            onRequestFail(items == null ? false : true);
        }
        // With items, completion is posted to mWorkerHandler so it runs after this update;
        // otherwise the pull indicator closes at once.
        if (isRefreshData) {
            if (items != null && !items.isEmpty()) {
                mWorkerHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
            } else {//下拉刷新无数据
                mListView.onRefreshComplete();
                isRefreshData = false;
            }
        }
    }

    public void enableToAddHead(boolean mEnableCanAddToHead){
        this.mEnableCanAddToHead = mEnableCanAddToHead;
    }

}
