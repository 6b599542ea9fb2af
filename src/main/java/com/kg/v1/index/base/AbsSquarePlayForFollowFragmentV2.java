/*
 * Card-feed fragment base that plays videos inside the list and hands the actual playback to an
 * outer SquarePlayCooperation set through setOuterSquarePlayCooperation. Lifecycle callbacks keep
 * the foreground, visible and hidden flags, which gate autoPlayTask. That task is posted when the
 * list settles or new data is handled, and it starts the first eligible player card. Scrolling
 * stops playback once the playing row leaves the visible range. When float play is enabled,
 * scrolling keeps the player aligned with its row. One second of idle scrolling triggers
 * pre-caching of the shown items.
 */
package com.kg.v1.index.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.daldevik.miniplayer.MiniPlayerManager;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefresh;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.precache.PreCacheManager;
import com.kg.v1.index.pager.PageInfo;
import com.kg.v1.log.Logger;
import com.kg.v1.utils.NetworkUtils;
import com.kg.v1.utils.ScreenUtils;
import com.kg.v1.pulltorefresh.PullRefreshListLayout;
import com.kg.v1.webview.BackPressedHandler;

import java.util.List;

/**
 *  提供广场内的播放相关功能
 */
public abstract class AbsSquarePlayForFollowFragmentV2 extends
        AbsCardFragmentDefaultPullToRefresh implements
        AbsListView.OnScrollListener, IBasePageFragment, SquareCommandListener, BackPressedHandler {

    private final String TAG = "AbsSquarePlayForFollowFragmentV2";

    /**
     * 当前列表滚动状态
     */
    private int mCurrentListScrollStatus = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * 当前播放的位置，-1表示没播放
     */
    private int mCurrentPlayIndex = -1;

    /**
     * Every play, stop, location sync and request command goes through this object; while it is
     * null, nothing plays and isInPlayStatus reports false.
     */
    private SquarePlayCooperation mOuterSquarePlayCooperation;
    /**
     * Created on first use by getCardEventListener, so every card sees the same listener, and its
     * callbacks write this fragment's mCurrentPlayIndex.
     */
    private SquareCardEventListener mCardEventListenerSquareImpl;

    /**
     * Set by onResume, setUserVisibleHint and onHiddenChanged; autoPlayTask reads it together with
     * isForeground and mIsHidden.
     */
    protected boolean mIsVisibleToUser = false;
    /**
     * 界面是否处于正在显示状态，在onResume和onPause方法中设置
     */
    protected boolean isForeground = false;

    /**
     * 已经执行onCreate
     */
    protected boolean mIsCreated = false;

    /**
     * 是否隐藏
     */
    protected boolean mIsHidden = false;

    //========= 预缓存更新机制 =======
    /**
     * idle状态message
     */
    private static final int MSG_ON_SCROLL_IDLE = 1537;
    /**
     * idle状态延时时间-1s
     */
    private final static int TIME_ON_SCROLL_IDLE = 1000;

    public AbsSquarePlayForFollowFragmentV2() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isForeground = true;
        // Resuming marks the page visible again even if an earlier setUserVisibleHint(false)
        // cleared it.
        this.mIsVisibleToUser = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the foreground flag is cleared, which is enough to block autoPlayTask because its
        // loop checks isForeground.
        this.isForeground = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.mIsHidden = hidden;
        // Hidden and visible are kept as opposites here, so showing the fragment again re-enables
        // auto play.
        this.mIsVisibleToUser = !hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mIsVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Must run after mListView exists, since initViewForFloat registers a listener on it.
     */
    protected final void onCreateViewForPlayer() {
        initViewForFloat();
    }

    /**
     * Returns null without a cooperation; stopPlay passes that value to findItemByVideoId.
     */
    protected String getCurrentPlayVideoId() {
        if (mOuterSquarePlayCooperation != null) {
            return mOuterSquarePlayCooperation.getCurrentPlayVideoId();
        }
        return null;
    }

    protected boolean isInPlayStatus() {
        return mOuterSquarePlayCooperation != null && mOuterSquarePlayCooperation.isInPlayStatus();
    }

    @Override
    public void clickToPullDownRefresh(boolean toggle) {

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
    protected boolean isPullModeBoth() {
        return true;
    }

    @Override
    protected CardEventListener getCardEventListener() {
        if (mCardEventListenerSquareImpl == null) {
            mCardEventListenerSquareImpl = new SquareCardEventListener(getActivity());
        }
        return mCardEventListenerSquareImpl;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //播放相关封装
        onScrollForFloat(view, firstVisibleItem - baseListView.getHeaderViewsCount(), visibleItemCount, totalItemCount);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setOuterSquarePlayCooperation(SquarePlayCooperation cooperation) {
        this.mOuterSquarePlayCooperation = cooperation;
    }

    @Override
    public void simpleCmdFromOuterSquare(int position) {

    }

    @Override
    public void safeStopPlay() {
        // Besides stopping the player, this clears the playing flag kept by NetworkUtils.
        stopPlay();
        NetworkUtils.setPlaying(getActivity(), false);
    }

    @Override
    public void loadData(boolean isFast) {

    }

    @Override
    public void setPageDataModel(PageInfo pageDataModel) {

    }

    protected void stopPlay() {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "stopPlay mCurrentPlayIndex = " + mCurrentPlayIndex);
        }
        if (mCardAdapter != null) {

            // The id is read before the outer stopPlay is called, and it is used to clear the play
            // item on the matching card.
            String id = getCurrentPlayVideoId();
            CardDataItem item = mCardAdapter.findItemByVideoId(id);
            if (Logger.isDebug()) {
                Logger.debug("CardDataItem", "square stop " + item);
            }
            if (item != null) {
                item.setPlayItem((FeedItem) null);
            }
        }
        // -1 marks that no row plays, so onScrollForFloat skips its range check.
        mCurrentPlayIndex = -1;
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.stopPlay();
        }
    }

    private void initViewForFloat() {
        if (ConfigUtils.isFloatPlayEnabled()) {
            mListView.setOnScrollChangeListener(new ScrollChangeListener());
        }
    }

    /**
     * 重新同步播放器和列表的位置同步
     */
    protected void syncLocation() {
        if (mOuterSquarePlayCooperation != null) {
            mOuterSquarePlayCooperation.syncLocation();
        }
    }

    private void onScrollForFloat(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {
        // max is exclusive: with first 4 and count 5, rows 4 to 8 show, and a playing index of 9
        // stops play.
        int max = firstVisibleItem + visibleItemCount;
        //当前播放的index不在列表的范围内，则会关闭播放
        if (mCurrentPlayIndex != -1 && (( mCurrentPlayIndex < firstVisibleItem || (mCurrentPlayIndex >= max)))) {
            safeStopPlay();
        }
        if (ConfigUtils.isFloatPlayEnabled()) {
            //---------- 播放view相关 ---------
            int playViewStatus = PlayStatusManager.getInstance().getPlayViewStatus();
            // Location sync happens only for view status 1 and only when float play is enabled.
            if (playViewStatus == 1) {
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "onScrollForFloat ");
                }
                syncLocation();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentListScrollStatus = scrollState;
        // Every state change drops the pending idle message, so pre-caching runs only after the
        // list has stayed idle for a full second.
        mWorkerHandler.removeMessages(MSG_ON_SCROLL_IDLE);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_ON_SCROLL_IDLE, TIME_ON_SCROLL_IDLE);
            // Posted so the task runs after layout, when the children reflect the settled scroll
            // position.
            baseListView.post(autoPlayTask);
        }
    }

    @Override
    protected void afterDealWithData(List<CardDataItem> items) {
        super.afterDealWithData(items);
        // New data may put a player card on screen, so auto play is tried once rows are laid out.
        baseListView.post(autoPlayTask);
    }

    /**
     * The list came to rest or a page of it shows (posted, so its rows are laid out): unless a
     * video plays, or the list is out of sight (another tab shows), the first card that plays in
     * place with its top at most 3/16 of the screen's width above the list plays by itself.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // A single array is reused for every child's screen coordinates.
            int[] pos = new int[2];
            // The conditions are re-checked on each pass, so the loop ends once the cooperation
            // reports play status or the page leaves view.
            for (int i = 0; isForeground && mIsVisibleToUser && !mIsHidden && baseListView.isShown() && !isInPlayStatus()
                    && i < baseListView.getChildCount(); i++) {
                View child = baseListView.getChildAt(i);
                child.getLocationOnScreen(pos);
                // pos[1] is the row's top y on screen, compared against a width-based bound; with
                // a 1080-pixel-wide screen, rows whose top is at -202 or lower are skipped.
                if (child instanceof AbsPlayerCardItemView && pos[1] >= -ScreenUtils.getScreenWidth() * 3 / 16) {
                    CardEvent event = new CardEvent(CardEventType.AUTO_PLAY);
                    event.setCardItemView((CardItemView) child);
                    getCardEventListener().onCardEvent(((CardItemView) child).getCardDataItem(), event);
                }
            }
        }
    };

    //====== preCache

    @Override
    protected void handleMessageImpl(Message msg) {
        // Only the idle message is handled here; any other message goes to the base class.
        if (msg.what == MSG_ON_SCROLL_IDLE) {
            onListViewIsIdleStatus();
        } else {
            super.handleMessageImpl(msg);
        }
    }

    private void onListViewIsIdleStatus() {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "clientShow", "on listView is idle status");
        }
        //添加预缓存逻辑
        if (ConfigUtils.isPreCacheEnabled()) {
            // The base class chooses the ids of the currently displayed items to pre-cache.
            List<String> ids = super.findCurrentDisplayItemIdsForPreCache();
            PreCacheManager.getInstance().preCache(ids);
        }
    }

    @Override
    protected void onRefreshDataFinishForPreCache() {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "on refresh data finish");
        }
        // During a scroll, nothing is scheduled, because returning to idle schedules the same
        // message.
        if (mCurrentListScrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mWorkerHandler.removeMessages(MSG_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_ON_SCROLL_IDLE, TIME_ON_SCROLL_IDLE);
        }
    }

    /**
     * Repeats onScrollForFloat's location sync for scroll changes reported by the pull-to-refresh
     * layout, with the same float-play and status-1 checks.
     */
    private class ScrollChangeListener implements PullRefreshListLayout.OnScrollChangeCallback {
        @Override
        public void onScrollChange() {
            if (ConfigUtils.isFloatPlayEnabled()) {
                int playViewStatus = PlayStatusManager.getInstance().getPlayViewStatus();
                if (playViewStatus == 1) {
                    if (Logger.isDebug()) {
                        Logger.debug(TAG, "onScrollChange ");
                    }
                    syncLocation();
                }
            }
        }
    }

    /**
     * Connects card events to the outer cooperation, sending simpleCmd(1) when a data request
     * starts and simpleCmd(0) when it stops.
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
        protected void dispatchCardEvent(CardDataItem model, CardEvent event) {
            // Each dispatched card event first sends the stop command, then continues with the
            // default handling.
            onStopDataRequest();
            super.dispatchCardEvent(model, event);
        }

        @Override
        protected void onStopDataRequest() {
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.simpleCmd(0);
            }
        }

        @Override
        protected void onPlayVideo(CardDataItem item, CardEvent event) {
            onStopDataRequest();
            // A showing mini player is closed first, so a tapped item plays in the list.
            if (ConfigUtils.isMiniPlayerEnabled()) {
                //小窗播放的时候，点击列表的item需要关闭小窗功能
                if (MiniPlayerManager.getInstance().isShowing()) {
                    MiniPlayerManager.getInstance().close();
                }
            }
            if (mOuterSquarePlayCooperation != null) {
                // Recorded before playing so scrolling can stop this row once it leaves view;
                // indexOf gives -1 if the item is not in the data list, which disables that check.
                mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(item);
                mOuterSquarePlayCooperation.play(item, event,null, AbsSquarePlayForFollowFragmentV2.this);
            }
        }

        @Override
        protected void onAutoPlay(CardDataItem model, CardItemView view) {
            onStopDataRequest();
            //先进行小窗是否存在
            if (ConfigUtils.isMiniPlayerEnabled() && MiniPlayerManager.getInstance().isShowing()) {
                //小窗存在时交给小窗处理
                MiniPlayerManager.getInstance().handleItemClick(model.getItemData());
            } else {
                if (mOuterSquarePlayCooperation != null) {
                    // The same index bookkeeping as onPlayVideo applies, but squarePlay receives
                    // the card view instead of the event.
                    mCurrentPlayIndex = mCardAdapter.getDataList().indexOf(model);
                    mOuterSquarePlayCooperation.squarePlay(model, view, null, AbsSquarePlayForFollowFragmentV2.this);
                }
            }
        }
    }

}
