/*
 * Runs a pull-to-refresh, load-more feed for one category, with a status view appended as a list
 * footer for the loading and network-error states. onRefresh and onLoadMore ask RecommendPresenter
 * for data, and the presenter answers through onRefreshFinish and onLoadMoreFinish, which update
 * the adapter, the header's result text and the page counter. The canLoad flag lets only one
 * request run at a time. EventBus links the fragment to the rest of the app between
 * onFragmentAttch and onFragmentDeatch. Subclasses change the feed by overriding getCategory.
 */
package com.yixia.miaokan.fragment;

import android.graphics.Color;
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
import com.yixia.miaokan.adapter.RecommendListAdapter;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.contract.RecommendContract;
import com.yixia.miaokan.model.EventBusBean;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.UpdateIndexData;
import com.yixia.miaokan.presenter.RecommendPresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * 推荐页
 */
public class RecommendFragment extends BaseFragment implements RecommendContract.View, OnRefreshListener, OnLoadMoreListener {

    /**
     * Filled in by the xUtils injection in findView and null before it runs.
     */
    @ViewInject(R.id.iRecyclerView)
    public IRecyclerView iRecyclerView;
    public RecommendPresenter presenter;

    private RecommendListAdapter recommendListAdapter;
    private LinearLayoutManager linearLayoutManager;
    //上拉刷新加载更多
    private LoadMoreFooterView loadMoreFooterView;
    //下拉刷新时的设置
    private ClassicRefreshHeaderView refreshHeaderView;
    /**
     * Colours and result text the header shows after a refresh; onRefreshFinish writes the text
     * and attaches it again.
     */
    private ClassicRefreshHeaderView.RefreshSetting refreshSetting;
    //是否可以加载数据
    private boolean canLoad = true;
    //当前加载的页码
    private int page = 0;
    private int isBackground = 0;
    //是否显示
    private boolean isVisiable = false;

    //添加的状态
    private View activity_personal_status;
    /**
     * Image inside the status footer, switched between the loading picture and the no-network
     * picture.
     */
    private ImageView ivPersonDetailStatus;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void findView() {
        /**
         * 注解注入
         */
        x.view().inject(this, rootView);

        /**
         * 找到上拉加载Footer刷新和Header刷新
         */
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        // Both casts require the IRecyclerView in the layout to use these classes as its footer
        // and header, otherwise a ClassCastException is thrown.
        refreshHeaderView = (ClassicRefreshHeaderView) iRecyclerView.getRefreshHeaderView();

        /**
         * 设置当前顶部刷新设置
         */
        refreshSetting = new ClassicRefreshHeaderView.RefreshSetting();
        //正常下拉状态背景色
        refreshSetting.setOnNormalBg(0);
        //正常下拉状态文字色
        refreshSetting.setOnNormalTextColor(Color.parseColor("#ff999999"));
        //刷新完成，有条目更新
        refreshSetting.setOnCompleteResultBg(Color.parseColor("#0d3193d8"));
        refreshSetting.setOnCompleteResultTextColor(Color.parseColor("#3193d8"));

        // onRefresh detaches this setting while a request runs, and onRefreshFinish puts it back
        // with new text.
        refreshHeaderView.setRefreshSetting(refreshSetting);

        /**
         * 添加空内容
         */
        activity_personal_status = LayoutInflater.from(getContext()).inflate(R.layout.activity_personal_status,null);
        // Inflated without a parent; it joins the list only when initView adds it as a footer.
        ivPersonDetailStatus = (ImageView) activity_personal_status.findViewById(R.id.ivPersonDetailStatus);
        // Posted because the list's height is 0 until it has been laid out; the status view then
        // fills the list minus 36 dp, e.g. a 1600 px list with dip2px(36) giving 108 px yields a
        // minimum height of 1492 px.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                activity_personal_status.setMinimumHeight(iRecyclerView.getHeight()-UIUtils.dip2px(36));
            }
        });
    }

    @Override
    protected void initView() {
        recommendListAdapter = new RecommendListAdapter(context, this);
        //设置RecycleView竖直
        linearLayoutManager = new LinearLayoutManager(getContext());
        iRecyclerView.setLayoutManager(linearLayoutManager);
        // Keeps no detached rows in the view cache, so rows that scroll off go straight to
        // recycling.
        iRecyclerView.setItemViewCacheSize(0);
        iRecyclerView.setIAdapter(recommendListAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        // Stops playback when the row that holds the current video player leaves the window.
        iRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("当前页面的位置是："+ firstVisibleItem+"xx"+GSYVideoManager.instance().getPlayPosition()+"xx"+lastVisibleItem);
                GSYVideoPlayer player = (GSYVideoPlayer) GSYVideoManager.instance().listener();
                // indexOfChild checks only direct children, so videos are released only when the
                // player sits directly inside the detached row view.
                if (player != null && ((ViewGroup)view).indexOfChild(player) != - 1){
                    GSYVideoPlayer.releaseAllVideos();
                }
            }
        });

        // Once the list is laid out, starts the first refresh if onFragmentAttch has already
        // marked the fragment visible; setRefreshing(true) reaches onRefresh through the listener
        // set above.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                /**可见时自动开始刷新**/
                if (isVisiable){
                    iRecyclerView.setRefreshing(true);
                }
            }
        });

        // The footer always stays in the list; showLoading, showError and showSuccess only change
        // its visibility.
        iRecyclerView.addFooterView(activity_personal_status);

        /**通知当前成功了**/
        showSuccessContainer();
    }

    @Override
    protected void initData() {
        // onRefresh and onLoadMore call the presenter, so they depend on this having run first.
        presenter = new RecommendPresenter(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // canLoad is false while a request is in flight and for one second after a refresh ends; a
        // pull made then just closes the spinner in the else branch.
        if (canLoad){
            canLoad = false;

            //开启刷新动画
            EventBus.getDefault().post(new EventBusBean(32,"开启刷新动画"));

            //释放掉原来播放的视频
            GSYVideoPlayer.releaseAllVideos();

            //刷新前文字
            refreshHeaderView.setRefreshSetting(null);

            //0 是刚进行，没获数据
            if(recommendListAdapter.getItemCount() == 0){
                // The loading picture appears only on the first load, when the list is still
                // empty.
                showLoading();
            }

            //隐藏可以加载
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            // A refresh always asks for page 1, whatever the page counter holds.
            presenter.loadData(1, 8, getCategory(), true);
        } else {
            iRecyclerView.setRefreshing(false);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // page is 0 until a refresh has returned data, so there is nothing to append to; after the
        // first successful refresh page is 1 and load more asks for page 2.
        if (page < 1){
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        }else if (canLoad){
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Shares the canLoad guard with onRefresh, so a refresh and a load more never run at
            // once.
            presenter.loadData(page + 1, 8, getCategory(), false);
        }
    }

    /**
     * 刷新完成回调
     */
    @Override
    public void onRefreshFinish(List<Recommend.Result.Channels> channelses) {
        // Four cases: null with an empty list shows the error view, null with content only changes
        // the header text, an empty list reports 0 updates, and data is shown, e.g. 5 channels
        // give the text 为你推荐了5条更新.
        if (channelses == null && recommendListAdapter.getItemCount() == 0){
            /**超时显示 一开始还没有任何内容**/
            showError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    smoothScrollToPosition(0);
                }
            });
            refreshSetting.setOnCompleteResultText(UIUtils.getString(R.string.net_error));
        }else if (channelses == null && recommendListAdapter.getItemCount() > 0){
            /**超时显示 已经有内容**/
            refreshSetting.setOnCompleteResultText(UIUtils.getString(R.string.net_error));
        }else if (channelses != null && channelses.size() == 0){
            /**没有刷新数据**/
            refreshSetting.setOnCompleteResultText(String.format("为你推荐了%d条更新", 0));
        }else if (channelses != null && channelses.size() > 0){
            refreshSetting.setOnCompleteResultText(String.format("为你推荐了%d条更新", channelses.size()));
            /**有新数据，显示出来**/
            showSuccess();

            recommendListAdapter.refreshChannel(channelses);
            // The first successful refresh moves page from 0 to 1 so that load more becomes
            // possible; a page already above 0 is kept.
            if (page <= 0){
                page = 1;
            }
        }
        // Done in every case, so the header shows the result text chosen above.
        refreshHeaderView.setRefreshSetting(refreshSetting);
        iRecyclerView.setRefreshing(false);

        //延迟1s后才可以刷新
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                canLoad = true;
                /**刷新完成**/
                EventBus.getDefault().post(new EventBusBean(64,"暂停刷新动画"));
            }
        }, 1000L);
    }

    /**
     * 加载更多数据回调
     */
    @Override
    public void onLoadMoreFinish(List<Recommend.Result.Channels> channelses) {
        // On null the page is not advanced, so the next load more asks for the same page again; on
        // an empty list the footer shows the end state, and on data the page moves up by one.
        if (channelses == null){
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        }else if (channelses.size() == 0){
            //已经到底了，没有数据
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        }else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            recommendListAdapter.addChannel(channelses);
            page += 1;
        }
        // Unlike after a refresh, loading is allowed again at once.
        canLoad = true;
    }

    @Override
    public String getCategory() {
        // Passed to every loadData call; subclasses override it to request another feed.
        return "recommend";
    }

    @Override
    public void onConcernSucess(String suid) {

    }

    @Override
    public void onConcernFail(String suid) {

    }

    @Override
    public void onCancleConcernSuccess(String suid) {

    }

    @Override
    public void onCancleConcernFail(String suid) {

    }

    public void completeAll() {

    }

    /**
     * Delivered on the main thread, and only while the fragment is registered between
     * onFragmentAttch and onFragmentDeatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        switch (eventBusBean.code) {
            case 8:
                // Converts the event's data string into UpdateIndexData before handing it to the
                // adapter.
                UpdateIndexData updateIndexData = (UpdateIndexData) UIUtils.fromString(eventBusBean.data, UpdateIndexData.class);
                recommendListAdapter.updateIndexData(updateIndexData);
                break;
            case 16:
                smoothScrollToPosition(0);
                break;
            case 128://如果是这种模式，那么就需要从网络上刷新数据
                // Refreshes from the network only when no request is running and the list is still
                // empty.
                if (canLoad) {
                    if (recommendListAdapter != null && recommendListAdapter.getItemCount() <= 0){
                        //下拉后刷新
                        iRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                iRecyclerView.setRefreshing(true);
                            }
                        });
                    }
                }
                break;
            case 256:
                // Hands the raw data string to the adapter to remove the matching entry.
                recommendListAdapter.deleteIndexData(eventBusBean.data);
                break;
            default:

                break;
        }
    }

    /**
     * EventBus rejects registering the same subscriber twice, so this must alternate with
     * onFragmentDeatch.
     */
    @Override
    public void onFragmentAttch() {
        /**绑定**/
        EventBus.getDefault().register(this);
        isVisiable = true;
        if (canLoad) {
            // The adapter null check covers an attach that happens before initView has created the
            // adapter.
            if (recommendListAdapter != null && recommendListAdapter.getItemCount() <= 0){
                //下拉后刷新
                iRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        iRecyclerView.setRefreshing(true);
                    }
                });
            }
        }
    }

    @Override
    public void onFragmentDeatch() {
        /**取消动画**/
        EventBus.getDefault().post(new EventBusBean(64,"暂停刷新动画"));
        EventBus.getDefault().unregister(this);
        isVisiable = false;
    }

    /**
     * Jumps at once with scrollToPosition, then starts a refresh 200 ms later.
     */
    public void smoothScrollToPosition(final int position) {
        iRecyclerView.scrollToPosition(position);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * 显示加载状态
     */
    private void showLoading(){
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_loading);
        // Only the first click in each one-second window gets through to the subscriber.
        RxView.clicks(activity_personal_status)
                .throttleFirst(1, TimeUnit.SECONDS) /**防止连续点击**/
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                    }
                });
    }

    /**
     * 显示错误
     */
    private void showError(Action1 action1){
            // The given action runs for the first click in each one-second window.
            activity_personal_status.setVisibility(View.VISIBLE);
            ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_network);
            RxView.clicks(activity_personal_status)
                    .throttleFirst(1, TimeUnit.SECONDS) /**防止连续点击**/
                    .subscribe(action1);
    }

    /**
     * 隐藏状态
     */
    private void showSuccess(){
        // Hiding the footer hides both the loading and the error picture.
        activity_personal_status.setVisibility(View.GONE);
    }
}
