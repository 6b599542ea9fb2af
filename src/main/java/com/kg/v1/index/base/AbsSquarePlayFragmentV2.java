/*
 * Drives a pull-to-refresh video card list that plays videos inline through an outer
 * SquarePlayCooperation, which handles play, stop, position sync and current-video lookups.
 * Lifecycle callbacks keep four flags (created, foreground, visible to user, hidden) that decide
 * whether startCalculateClientShow and stopCalculateClientShow pass the displayed card views to a
 * ClientShowHelper. List scroll events trigger three things through mWorkerHandler and
 * baseListView: a client-show recalculation, a precache request after one second at rest, and
 * autoPlayTask. SquareCardEventListener turns card events into a manual play, an auto play or a
 * friend-card play, and records mCurrentPlayIndex, which onScrollForFloat and
 * startCalculateClientShow read. Subclasses supply the statistics category id and whether
 * client-show counting applies.
 */
package com.kg.v1.index.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.lanveto.util.Unobfuscatable;
import com.daldevik.miniplayer.MiniPlayerManager;
import com.kg.v1.base.AbsIndexCardFragmentDefaultPullToRefresh;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.KgSquareFriendCardItemImpl;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.global.ClientShowHelper;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.precache.PreCacheManager;
import com.kg.v1.pulltorefresh.PullRefreshListLayout;
import com.kg.v1.log.Logger;
import com.kg.v1.utils.NetworkUtils;
import com.kg.v1.view.Tips;
import com.kg.v1.webview.BackPressedHandler;

import java.util.List;

/**
 * 视频列表基础页面
 */
public abstract class AbsSquarePlayFragmentV2 extends AbsIndexCardFragmentDefaultPullToRefresh
        implements AbsListView.OnScrollListener, Unobfuscatable, IBasePageFragment, SquareCommandListener, BackPressedHandler {

    private final String TAG = "AbsSquarePlayFragmentV2";

    /**
     * Last state passed to onScrollStateChanged. onRefreshDataFinishForPreCache reads it, so a
     * finished refresh only triggers autoplay and precache while the list is at rest. It starts at
     * 0, the value AbsListView uses for SCROLL_STATE_IDLE.
     */
    private int mCurrentListScrollStatus = 0;

    /**
     * Worker-handler message codes consumed in handleMessageImpl: the first recalculates client
     * show, the second asks PreCacheManager to precache the visible items.
     */
    private static final int MSG_CLIENT_SHOW_ON_SCROLL_IDLE = 0x601;
    private static final int MSG_TS_ON_SCROLL_IDLE = 0x602;
    /**
     * Delay in milliseconds before the precache message fires. Every scroll-state change removes
     * the pending one, so precache only runs after a full second without scrolling.
     */
    private static final int TIME_TS_ON_SCROLL_IDLE = 1000;

    //current play Position in listView
    private int mCurrentPlayIndex = -1;
    /**
     * Never assigned in this class, and every use checks it for null first, so client-show
     * counting stays off until something else sets it.
     */
    public ClientShowHelper mClientShowHelper;

    /**
     * startCalculateClientShow needs all four flags to allow it. mIsCreated gates
     * setUserVisibleHint, which may arrive before onCreate.
     */
    protected boolean mIsVisibleToUser = false;
    protected boolean isForeground = false;
    protected boolean mIsCreated = false;
    protected boolean mIsHidden = false;

    private SquarePlayCooperation mOuterSquarePlayCooperation;
    private SquareCardEventListener mCardEventListenerSquareImpl;
    private KgSquareFriendCardItemImpl mKgSquareFriendCardItemImpl;
    /**
     * True from a touch-scroll state until the list comes back to idle, so a fling that follows a
     * drag still counts as user scrolling in onScrollForFloat.
     */
    private boolean isScrollByUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that later setUserVisibleHint calls start or stop counting; earlier calls
        // only record the flag.
        mIsCreated = true;
        setTipType(Tips.TipType.LIST_LOADING);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTips.setTipType(Tips.TipType.LIST_LOADING);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before startCalculateClientShow, which does nothing while isForeground is false.
        isForeground = true;

        if (Logger.isDebug() && mClientShowHelper != null && isNeedClientShow()) {
            mClientShowHelper.setCategoryTitle(getCategoryTitle());
        }

        if (mClientShowHelper != null && isNeedClientShow()) {
            mClientShowHelper.setCategoryId(getCategoryIdForStatistics());
        }
        if (Logger.isDebug()) {
            Logger.debugCategory(TAG, "clientShow", getCategoryTitle() + " onResume");
        }
        startCalculateClientShow();

        // Only set once a friend card has played (onFriendVideoPlay). That card is sent 4 here and
        // 3 in onPause.
        if (mKgSquareFriendCardItemImpl != null) {
            mKgSquareFriendCardItemImpl.notifyEvent(4, new Object[0]);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Cleared first, so a start request that the worker handler processes after this point is
        // ignored.
        isForeground = false;
        if (Logger.isDebug()) {
            Logger.debugCategory(TAG, "clientShow", getCategoryTitle() + " on pause mIsVisibleToUser = " + mIsVisibleToUser + "; mIsHidden = " + mIsHidden);
        }

        // Counting can only have started while the page was visible and not hidden, so only then
        // is there anything to stop.
        if (mIsVisibleToUser && !mIsHidden) {
            stopCalculateClientShow();
        }

        if (mKgSquareFriendCardItemImpl != null) {
            mKgSquareFriendCardItemImpl.notifyEvent(3, new Object[0]);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Recorded before the early return, so a later startCalculateClientShow sees the current
        // hidden state even when nothing is done now.
        this.mIsHidden = hidden;
        if (Logger.isDebug()) {
            Logger.debugCategory(TAG, "clientShow", getCategoryTitle() + " onHiddenChanged  isForeground = " + isForeground + "; mIsVisibleToUser = " + mIsVisibleToUser);
        }

        // Only a page that is in the foreground and selected by the user counts; otherwise a
        // hidden change does not affect counting.
        if (!isForeground || !mIsVisibleToUser) {
            return;
        }

        if (hidden) {
            stopCalculateClientShow();
        } else {
            startCalculateClientShow();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mIsVisibleToUser = isVisibleToUser;
        if (Logger.isDebug()) {
            Logger.debugCategory(TAG, "clientShow", getCategoryTitle() + " on set user visible hint mIsVisibleToUser = " + mIsVisibleToUser + "; mIsCreated = " + mIsCreated);
        }
        // Before onCreate the flag is only stored; onResume starts counting later, once the
        // fragment is in the foreground.
        if (!mIsCreated) {
            return;
        }
        if (mIsVisibleToUser) {
            startCalculateClientShow();
        } else {
            stopCalculateClientShow();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("============", "onConfigurationChange");

        // With floating play off, turning to landscape pauses counting and turning back to
        // portrait resumes it. With floating play on, orientation changes leave counting alone.
        if (!ConfigUtils.isFloatPlayEnabled()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stopCalculateClientShow();
            } else {
                startCalculateClientShow();
            }
        }

    }

    /**
     * Subclasses may override this; the base returns null, which only appears in debug log text.
     */
    protected String getCategoryTitle() {
        return null;
    }

    /**
     * False when no cooperation is set; autoPlayTask relies on this check to skip autoplay while a
     * video plays.
     */
    protected boolean isInPlayStatus() {
        return mOuterSquarePlayCooperation != null && mOuterSquarePlayCooperation.isInPlayStatus();
    }

    /**
     * Posted with zero delay on mWorkerHandler, so the lookup runs on a later pass of that
     * handler's queue rather than inline. It finds the card of the currently playing video. When
     * that card's view exists, it stores the card's data-list position and asks the outer player
     * to attach to that view.
     */
    protected void onRemove() {
        mWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CardDataItem cardDataItem = mCardAdapter.findItemByVideoId(getCurrentPlayVideoId());
                CardItemView cardItemView = findSpecialCardItemView(cardDataItem);
                if (null != cardItemView) {
                    mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(cardDataItem);
                    if (mOuterSquarePlayCooperation != null) {
                        mOuterSquarePlayCooperation.updateSyncView(cardDataItem, cardItemView);
                    }
                }

            }
        }, 0);
    }

    /**
     * initViewForFloat registers on mListView, so subclasses must call this once the list view
     * exists.
     */
    protected final void onCreateViewForPlayer() {
        initViewForFloat();
    }

    @Override
    public void clickToPullDownRefresh(boolean isToHead) {

    }

    @Override
    protected View createHeaderView() {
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
    protected boolean isPullModeBoth( ) {
        return true;
    }

    @Override
    protected CardEventListener getCardEventListener() {

        // Created lazily once and then reused, so every card event goes through the same listener
        // instance.
        if (mCardEventListenerSquareImpl == null) {
            mCardEventListenerSquareImpl = new SquareCardEventListener(getActivity());
        }
        return mCardEventListenerSquareImpl;

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (Logger.isDebug()) {
            Logger.debugCategory(TAG, "clientShow", "on listView status change " + scrollState);
        }

        mCurrentListScrollStatus = scrollState;
        // Any state change cancels the pending precache, so precache only fires after one
        // uninterrupted second at rest.
        mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
        // Client show is recalculated both at rest and during a finger drag, but not during a
        // fling. Autoplay is posted only at rest, so it runs after the rows are laid out.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            if (scrollState == SCROLL_STATE_IDLE) {
                mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);
                baseListView.post(autoPlayTask);
            }
        }

        // A fling leaves isScrollByUser unchanged, so it keeps the value set by the drag that
        // started it.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            isScrollByUser =true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            isScrollByUser = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "onScroll ");
        }
        // Subtracting the header count turns list positions into data-list positions, the same
        // space as mCurrentPlayIndex. For example, with one header and firstVisibleItem 5, data
        // positions from 4 onward are visible.
        onScrollForFloat(view, firstVisibleItem - baseListView.getHeaderViewsCount(), visibleItemCount, totalItemCount);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * This class's own message codes are handled here and everything else goes to the superclass.
     * After MSG_AFTER_DEAL_WITH_DATA, autoplay is posted so freshly shown data can start playing.
     */
    @Override
    protected void handleMessageImpl(Message msg) {
        if (msg.what == MSG_CLIENT_SHOW_ON_SCROLL_IDLE) {
            startCalculateClientShow();
        } else if (msg.what == MSG_TS_ON_SCROLL_IDLE) {
            // Precaching only happens when config enables it; the ids come from the cards
            // currently shown.
            if (ConfigUtils.isPreCacheEnabled()) {
                List<String> list = findCurrentDisplayItemIdsForPreCache();
                PreCacheManager.getInstance().preCache(list);
            }
        } else {
            super.handleMessageImpl(msg);
            if (msg.what == MSG_AFTER_DEAL_WITH_DATA) {
                baseListView.post(autoPlayTask);
            }
        }
    }

    /**
     * The list came to rest or a page of it shows (posted, so its rows are laid out): unless a
     * video plays, or the list is out of sight (another tab shows), the card found at its top
     * plays by itself.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Every condition must hold. When any fails, or no suitable card view is found, the
            // task does nothing and can simply be posted again later.
            CardItemView view = isForeground && mIsVisibleToUser && !mIsHidden && baseListView.isShown() && !isInPlayStatus()
                    ? findSpecialCardItemViewForAutoPlay() : null;
            if (view != null) {
                CardEvent event = new CardEvent(CardEventType.AUTO_PLAY);
                event.setCardItemView(view);
                getCardEventListener().onCardEvent(view.getCardDataItem(), event);
            }
        }
    };

    @Override
    protected void onRefreshDataFinishForPreCache() {
        // Repeats the scroll-idle work after new data arrives, but only while the list is at rest;
        // during a scroll, the next idle state change does it instead. Each message is removed
        // before it is sent, so repeated refreshes leave only one pending copy.
        if (mCurrentListScrollStatus == SCROLL_STATE_IDLE) {
            baseListView.post(autoPlayTask);
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);

            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
        }
    }

    @Override
    public void setOuterSquarePlayCooperation(SquarePlayCooperation squarePlayCooperation) {
        mOuterSquarePlayCooperation = squarePlayCooperation;
    }

    @Override
    public void safeStopPlay() {
        // Passing 0 rather than 1 means stopPlay also stops a playing friend card.
        stopPlay(0);
        NetworkUtils.setPlaying(getActivity(), false);
    }

    @Override
    public void simpleCmdFromOuterSquare(int cmd) {
        // Only command 3 is acted on, and only when floating play is enabled. Counting resumes
        // when the player is in list status and stops otherwise.
        if (ConfigUtils.isFloatPlayEnabled()) {
            if (cmd == 3) {
                if (PlayStatusManager.getInstance().getPlayViewStatus() == PlayStatusManager.PLAY_STATUS_LIST) {
                    if (Logger.isDebug()) {
                        Logger.debugCategory(TAG, "clientShow", "simpleCmdFromOuterSquare PlayViewStatusInListView");
                    }
                    startCalculateClientShow();
                } else {
                    if (Logger.isDebug()) {
                        Logger.debugCategory(TAG, "clientShow", "simpleCmdFromOuterSquare not PlayViewStatusInListView");
                    }
                    stopCalculateClientShow();
                }
            }
        }
    }

    /**
     * Clears the play item on the card of the current video, resets mCurrentPlayIndex to -1 and
     * tells the outer player to stop. A stopFrom of 1 skips stopFriendVideoPlay; onFriendVideoPlay
     * passes 1.
     */
    protected void stopPlay(int stopFrom) {

        if (Logger.isDebug()) {
            Logger.debug(TAG, "stopPlay mCurrentPlayIndex = " + mCurrentPlayIndex);
        }
        if (this.mCardAdapter != null) {
            CardDataItem stopDataItem = this.mCardAdapter.findItemByVideoId(getCurrentPlayVideoId());
            if (Logger.isDebug()) {
                Logger.debug("CardDataItem", "square stop "+stopDataItem);
            }
            if (stopDataItem != null) {
                stopDataItem.setPlayItem((FeedItem) null);
            }
        }
        // Reset even when no adapter or card was found, so onScrollForFloat and
        // startCalculateClientShow treat nothing as playing.
        mCurrentPlayIndex = -1;

        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.stopPlay();

        }

        if (1 != stopFrom) {
            stopFriendVideoPlay();
        }
    }

    /**
     * Returns null when no outer player is attached; stopPlay and onRemove then look up the
     * adapter with a null id.
     */
    protected String getCurrentPlayVideoId() {
        if (mOuterSquarePlayCooperation != null) {
            return mOuterSquarePlayCooperation.getCurrentPlayVideoId();
        }
        return null;
    }

    private void initViewForFloat() {

        // The callback is registered only when floating play is on, and it checks the same flag
        // again on each call.
        if (ConfigUtils.isFloatPlayEnabled()) {
            mListView.setOnScrollChangeListener(new ScrollChangeListener());
        }

    }

    protected void syncLocation() {
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.syncLocation();
        }
    }

    private void onScrollForFloat(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only user scrolling stops playback, and only when the played row leaves the visible data
        // range; -1 means nothing plays. For example, mCurrentPlayIndex 3 with firstVisibleItem 5
        // and visibleItemCount 4 makes positions 5 to 8 visible; 3 is below 5, so safeStopPlay
        // runs.
        if (mListView.isUserDragging() || isScrollByUser){
            // 正在播放的item滑出可见范围时停止播放
            if ((mCurrentPlayIndex != -1) && (mCurrentPlayIndex < firstVisibleItem || mCurrentPlayIndex >= firstVisibleItem + visibleItemCount)) {
                safeStopPlay();
            }
        }

        // 列表播放状态下同步播放控制的位置
        if (ConfigUtils.isFloatPlayEnabled()) {
            if (PlayStatusManager.getInstance().getPlayViewStatus() == PlayStatusManager.PLAY_STATUS_LIST) {
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "onScrollForFloat");
                }
                syncLocation();
            }
        }
    }

    /**
     * Registered on mListView by initViewForFloat. On each scroll change while in list play
     * status, it keeps the player on its row via syncLocation.
     */
    private class ScrollChangeListener implements PullRefreshListLayout.OnScrollChangeCallback {

        @Override
        public void onScrollChange() {
            if (ConfigUtils.isFloatPlayEnabled()) {
                if (PlayStatusManager.getInstance().getPlayViewStatus() == PlayStatusManager.PLAY_STATUS_LIST ) {
                    if (Logger.isDebug()) {
                        Logger.debug(TAG, "onScrollChange ");
                    }
                    syncLocation();
                }
            }
        }
    }

    /**
     * Stops counting only when there can be counting to stop: the helper exists, counting is
     * needed and the adapter holds at least one item.
     */
    private void stopCalculateClientShow() {
        if (Logger.isDebug()) {
            Logger.debugCategory(TAG, "clientShow", getCategoryTitle() + " stopCalculateClientShow ");
        }

        if (mClientShowHelper != null && isNeedClientShow() && mCardAdapter != null && mCardAdapter.getCount() > 0) {
            mClientShowHelper.stopCalculate();
        }
    }

    private void startCalculateClientShow() {
        if (Logger.isDebug()) {
            Logger.debugCategory(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow ");
        }
        // Runs only when every flag allows it, the list has items, and either nothing plays or the
        // player is in list status rather than half or full view. The current video id is passed
        // along to findCurrentDisplayItemForClientShow.
        if (mClientShowHelper != null && isNeedClientShow() && !mIsHidden && isForeground && mIsVisibleToUser
                && mCardAdapter != null && mCardAdapter.getCount() > 0
                && ( -1 == mCurrentPlayIndex || PlayStatusManager.getInstance().getPlayViewStatus() == PlayStatusManager.PLAY_STATUS_LIST)) {
            List<CardItemView> cardItems = super.findCurrentDisplayItemForClientShow(mOuterSquarePlayCooperation != null ? mOuterSquarePlayCooperation.getCurrentPlayVideoId() : null);
            mClientShowHelper.calculate(cardItems);
        } else {
            if (Logger.isDebug()) {
                Logger.infoCategory(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow ignore");
            }
        }

    }

    /**
     * Passed to the outer player with every play request and set on the client-show helper in
     * onResume.
     */
    protected abstract String getCategoryIdForStatistics();

    /**
     * When this returns false, client-show counting never starts or stops.
     */
    protected abstract boolean isNeedClientShow();



    /**
     * Connects card events to the outer player. Every dispatched event first ends the outer data
     * request with simpleCmd(0), and onStartDataRequest sends simpleCmd(1).
     */
    private class SquareCardEventListener extends DefaultCardEventListener {


        public SquareCardEventListener(Activity activity) {
            super(activity);
        }


        @Override
        protected void onStartDataRequest() {
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.simpleCmd(1);
            }
        }


        @Override
        protected void dispatchCardEvent(CardDataItem cardDataItem, CardEvent cardEvent) {
            // Ends the data request before the default dispatch of every event.
            onStopDataRequest();
            super.dispatchCardEvent(cardDataItem, cardEvent);
        }

        @Override
        protected void onStopDataRequest() {
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.simpleCmd(0);
            }
        }

        @Override
        protected void onPlayVideo(CardDataItem cardDataItem, CardEvent cardEvent) {
            /**
             * 手动点击
             * 1. 停朋友视频播放
             * 2. 结束dataRequest
             * 3. 更新并关闭小窗播放，开启播放*/
            stopFriendVideoPlay();

            onStopDataRequest();
            // When the mini player is showing, it takes the clicked card's play data and closes;
            // the list player then starts the card.
            if (ConfigUtils.isMiniPlayerEnabled() && MiniPlayerManager.getInstance().isShowing()) {
                MiniPlayerManager.getInstance().updatePlayData(cardDataItem.getFeedItem().getVideo().getPlayData());
                MiniPlayerManager.getInstance().dismiss();
            }
            if (mOuterSquarePlayCooperation != null) {
                // The index is recorded only when a player is attached, since nothing plays
                // otherwise.
                mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(cardDataItem);
                mOuterSquarePlayCooperation.play(cardDataItem, cardEvent, getCategoryIdForStatistics(), AbsSquarePlayFragmentV2.this);
            }
        }

        @Override
        protected void onAutoPlay(CardDataItem cardDataItem, CardItemView cardItemView) {
            /**
             * 自动，及所有非手动时
             * 1. 停朋友视频播放
             * 2. 结束dataRequest
             * 3. 播下一个*/
            stopFriendVideoPlay();
            onStopDataRequest();
            // If the mini player is showing, the feed plays there and mCurrentPlayIndex stays
            // unchanged; the list player starts only otherwise.
            if (ConfigUtils.isMiniPlayerEnabled() && MiniPlayerManager.getInstance().isShowing()) {
                MiniPlayerManager.getInstance().playFeed(cardDataItem.getFeedItem());
            } else if (mOuterSquarePlayCooperation != null) {
                mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(cardDataItem);
                mOuterSquarePlayCooperation.squarePlay(cardDataItem, cardItemView, getCategoryIdForStatistics(), AbsSquarePlayFragmentV2.this);
            }

        }

        @Override
        protected void onFriendVideoPlay(CardDataItem cardDataItem, CardItemView cardItemView) {
            if (ConfigUtils.isMiniPlayerEnabled() && MiniPlayerManager.getInstance().isShowing()) {
                MiniPlayerManager.getInstance().dismiss();
            }
            // Stops list playback with 1, which skips stopFriendVideoPlay, then records this card
            // as the playing one. The cast requires friend-play events to come from
            // KgSquareFriendCardItemImpl views; any other view throws ClassCastException.
            stopPlay(1);
            mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(cardDataItem);
            mKgSquareFriendCardItemImpl = ((KgSquareFriendCardItemImpl) cardItemView);
        }
    }

    /**
     * Sends command 1 to the last friend card that played. The reference is kept afterwards, so
     * later onResume and onPause calls still notify that card.
     */
    private void stopFriendVideoPlay() {
        if (mKgSquareFriendCardItemImpl != null) {
            mKgSquareFriendCardItemImpl.sendCommand(1, new Object[0]);
        }
    }
}
