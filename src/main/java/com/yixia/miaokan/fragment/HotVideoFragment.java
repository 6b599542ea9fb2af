/*
 * Shows a paged, pull-to-refresh list of hot videos in an IRecyclerView, loading pages of 8
 * through ChannelPresenter and taking the replies in onChannelsLoaded and onMoreChannelsLoaded.
 * The canRequest flag keeps one request in flight: refresh and load-more clear it, and the result
 * callbacks set it back. pageIndex holds the last page loaded, so load-more asks for the one after
 * it. One footer view serves as the loading, no-network and no-data placeholder. Attach and detach
 * calls from the hosting tab page register the fragment on EventBus and set isVisible, which
 * decides whether an empty list refreshes itself.
 */
package com.yixia.miaokan.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.jakewharton.rxbinding.view.RxView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.ClassicRefreshHeaderView;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.model.EventBusBean;
import com.yixia.miaokan.model.Recommend;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ChannelAdapter;
import unnamed.ChannelContract;
import unnamed.ChannelPresenter;
import unnamed.RetryCallback;

public class HotVideoFragment  extends BaseFragment implements  ChannelContract.Callback, OnLoadMoreListener, OnRefreshListener {

    @ViewInject(R.id.iRecyclerView)
    public IRecyclerView recyclerView;


    public ChannelPresenter presenter;
    public ChannelAdapter adapter;
    protected ClassicRefreshHeaderView refreshHeader;
    private LoadMoreFooterView footerView;
    /**
     * Cleared when a request starts; set back at once after a load-more reply and one second after
     * a refresh reply.
     */
    public boolean canRequest = true;
    /**
     * 0 means no page is loaded yet, which blocks load-more. It becomes 1 after the first
     * non-empty refresh and rises by one for each non-empty extra page.
     */
    protected int pageIndex = 0;
    private LinearLayoutManager layoutManager;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_recommend;
    }

    private View emptyView;
    private ImageView emptyImage;

    private int scrollPosition = 0;
    @Override
    protected void findView() {
        x.view().inject(HotVideoFragment.this, rootView );

        // The casts assume the list was given these custom header and footer classes.
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        refreshHeader = (ClassicRefreshHeaderView) recyclerView.getRefreshHeaderView();


        // The placeholder is inflated without a parent and added as the list's footer in initView.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.activity_personal_status, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivPersonDetailStatus);

        // Posted because the list has no height until it is laid out; the placeholder then fills
        // the list height minus 36dp.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setMinimumHeight( recyclerView.getHeight() - UIUtils.dip2px(36));
            }
        });
    }

    @Override
    protected void initView() {


        adapter =  new ChannelAdapter(context,HotVideoFragment.this);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setIAdapter(adapter);

        recyclerView.setOnRefreshListener(HotVideoFragment.this);
        recyclerView.setOnLoadMoreListener(HotVideoFragment.this);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition() ;
                int lastItemPosition = layoutManager.findLastVisibleItemPosition() ;
                LogUtils.e("当前页面的位置是：" + firstItemPosition + "xx"+ GSYVideoManager.instance().getPlayPosition() + "xx" +lastItemPosition);

                // Stop playback when the player's item leaves the list
                GSYVideoPlayer player = (GSYVideoPlayer) GSYVideoManager.instance().listener();
                if  (player!= null){
                    ViewGroup parent = (ViewGroup) view ;
                    // indexOfChild only finds direct children, so this matches only when the
                    // player sits right inside the detached item view.
                    if  (parent.indexOfChild(player) != -1){
                        GSYVideoPlayer.releaseAllVideos();
                    }
                }

            }
        });

        // Start refreshing once laid out if the page is already shown
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Covers the first show: onFragmentAttch skips refreshing while the list height is
                // still 0.
                if (isVisible) {
                    recyclerView.setRefreshing(true);
                }
            }
        });

        recyclerView.addFooterView(emptyView);
        showSuccessContainer();
    }


    @Override
    protected void initData() {
        // onRefresh and onLoadMore call this presenter, so they rely on initData having run.
        presenter = new ChannelPresenter(HotVideoFragment.this);
        presenter.setRequestUrl(getRequestUrl());
    }

    @Override
    public void onRefresh() {
        if  (canRequest) {
            canRequest = false;
            // Players stop before the list can be replaced by the new reply.
            GSYVideoPlayer.releaseAllVideos();
            refreshHeader.setRefreshSetting(null); // 取消上一次的refreshSetting;
            // The loading placeholder appears only while the list is empty, so a refresh over
            // existing items keeps them visible.
            if ( adapter.getItemCount() == 0) {
                showLoading();
            }
            footerView.setStatus(LoadMoreFooterView.Status.GONE);
            // A refresh always asks for page 1 with 8 items, passing true where onLoadMore passes
            // false.
            presenter.loadChannels(1,8 ,getChannelKey(),true);
        }

    }

    @Override
    public void onLoadMore() {
        // Before the first page arrives pageIndex is 0, so load-more only hides the footer.
        if  (pageIndex < 1){
            footerView.setStatus(LoadMoreFooterView.Status.GONE);
            return ;
        }
        if  (canRequest) {
            canRequest = false;
            footerView.setStatus(LoadMoreFooterView.Status.LOADING);
            // For example, after the first refresh pageIndex is 1, so this asks for page 2; a
            // non-empty reply raises it to 2 and the next call asks for page 3.
            presenter.loadChannels(pageIndex+1,8 ,getChannelKey(),false);
        }
    }

    public String getChannelKey() {
        return "hotVideo";
    }

    public String getRequestUrl() {
        return "/1/video/ascent.json";
    }

    @Override
    public void onChannelsLoaded(List<Recommend.Result.Channels> channels) {
        // There are six cases, set by the reply (null, empty or filled) and whether the list
        // already has items. Pull-to-refresh stays enabled only while the list remains empty, and
        // the placeholder is hidden whenever items remain.
        if  (channels == null && adapter.getItemCount()==0){
            recyclerView.setRefreshEnabled(true);
            showNoNetwork(new RetryCallback<Void>() {
                @Override
                public void onRetry(Void data) {
                    // Retry scrolls to the top and starts the refresh spinner again.
                    scrollAndRefresh(0);
                }
            });
        } else if (channels == null && adapter.getItemCount() > 0) {
            recyclerView.setRefreshEnabled(false);
            hideEmptyView();
        }
        else if (channels.size() == 0 && adapter.getItemCount() == 0) {
            recyclerView.setRefreshEnabled(true);
            showNoData(new RetryCallback() {
                @Override
                public void onRetry(Object data) {
                    scrollAndRefresh(0);
                }
            });
        }else if (channels.size() == 0 && adapter.getItemCount() > 0) {
            recyclerView.setRefreshEnabled(false);
            hideEmptyView();
        }else if (channels.size() > 0 && adapter.getItemCount() == 0){
            recyclerView.setRefreshEnabled(false);
            hideEmptyView();
            adapter.refreshList(channels);
            // Sets 1 only when no page has been counted yet.
            if (pageIndex <=0)
                pageIndex = 1;
        } else if (channels.size() > 0 && adapter.getItemCount() > 0 ) {
            recyclerView.setRefreshEnabled(false);
            hideEmptyView();
            // Lists are compared by the first entry's scid only. If the head is unchanged, the
            // current items and pageIndex stay; otherwise the list is replaced and counting
            // restarts at page 1.
            if  (!adapter.list.get(0).channel.scid.equals(channels.get(0).channel.scid)) {
                adapter.refreshList(channels);
                pageIndex = 1;
            }
        }

        // The spinner stops in every case, but canRequest returns only after 1000 ms, so refresh
        // or load-more calls within that second are ignored.
        recyclerView.setRefreshing(false);
        // Allow new requests again after a short delay
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                canRequest = true;
            }
        }, 1000L);
    }

    @Override
    public void onMoreChannelsLoaded(List<Recommend.Result.Channels> channels) {
        // null means the request failed and empty means there are no more pages; only a non-empty
        // page is appended and counted, and canRequest is restored at once.
        if(channels == null){
            footerView.setStatus(LoadMoreFooterView.Status.ERROR);
        }else if(channels.size() == 0) {
            footerView.setStatus(LoadMoreFooterView.Status.THE_END);
        }
        else {
            footerView.setStatus(LoadMoreFooterView.Status.GONE);
            adapter.addList(channels);
            pageIndex++;
        }
        canRequest = true;
    }

    @Override
    public void onNotice(String message) {

    }

    @Override
    public void onWarning(String errorMessage) {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onFragmentAttch() {
        // Unregisters first, so this can run again without an onFragmentDeatch in between.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        isVisible = true;
        // A refresh starts here only when no request is pending, the list is empty and the list
        // has already been laid out.
        if  (canRequest
                && adapter != null
                && adapter.getItemCount() <= 0
                && recyclerView != null
                && recyclerView.getHeight() > 0 ) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onFragmentDeatch() {
        EventBus.getDefault().unregister(this);
        isVisible = false;
    }
    private boolean isVisible = false;

    public void scrollAndRefresh(  final int position ) {
        // Does nothing while a request is pending; the 200 ms delay lets the scroll happen before
        // the refresh spinner is shown.
        if  ( canRequest) {
            recyclerView.scrollToPosition(  position );
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setRefreshing(true);
                }
            }, 200L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onEventMainThread( EventBusBean event ) {
        // Events arrive only while registered, which is between onFragmentAttch and
        // onFragmentDeatch.
        switch  (event.code) {
            case  8:
                // Code 8 carries a serialized channel that is parsed into a model and handed to
                // the adapter.
                Recommend.Result.Channels model = (Recommend.Result.Channels) UIUtils.fromString(event.data ,  Recommend.Result.Channels.class );
                adapter.updateChannel(model);
                break;
            case 16384:
                adapter.handleItemEvent(event.data);
                break;
            case 65536:
                // The data needs at least two comma-separated parts, and extra parts are dropped,
                // so "a,b,c" passes "a" and "b".
                String[] eventData = event.data.split(",");
                if  (eventData.length >= 2){
                    adapter.handleItemPair(eventData[0],eventData[1]);
                }
                break;
            case 1024:
                if ( canRequest
                        &&  adapter != null
                        ) {
                    // Posted to run after pending layout: an empty list shows the spinner, while a
                    // filled one calls onRefresh directly, which checks canRequest again.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if  (  adapter.getItemCount() <= 0 ) {
                                recyclerView.setRefreshing(true);
                            }else {
                                onRefresh();
                            }
                        }
                    });
                }
                break;
        }
    }

    protected void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.ic_default_loading);
        // The loading placeholder subscribes a click handler with an empty body, so taps on it
        // have no effect.
        RxView.clicks(emptyView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new RetryCallback<Void>() {
            @Override
            public void onRetry(Void data) {

            }
        });
    }

    protected void showNoNetwork(RetryCallback callback) {
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.ic_default_no_network);
        // throttleFirst passes only the first click in each one-second window to the retry
        // callback.
        RxView.clicks(emptyView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(callback);
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    protected void showNoData(RetryCallback callback) {
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.ic_default_no_data);
        RxView.clicks(emptyView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(callback);
    }
}
