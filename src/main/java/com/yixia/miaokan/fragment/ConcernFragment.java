/*
 * Shows the user's follow screen in one of two modes: a grid of recommended users to follow in
 * bulk when the follow list is empty, or a strip of followed users' avatars above a paged list of
 * their videos. onStart calls loadConcern, which asks the presenter for the follow list. An empty
 * result requests recommended users, answered through the ConcernContract.View callbacks. A
 * non-empty result fills the avatar strip and calls onRefresh, which fetches video pages through
 * the shared LoadVideoOnRequestListener. The flag field records the mode on screen and steers
 * error handling, canLoad keeps video requests from overlapping, and EventBus events, received
 * between onAttach and onDetach, patch or remove list items.
 */
package com.yixia.miaokan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.MainActivity;
import com.yixia.miaokan.activity.MyConcernActivity;
import com.yixia.miaokan.activity.PersonalActivity;
import com.yixia.miaokan.activity.RecommendConcernActivity;
import com.yixia.miaokan.adapter.ConcernListAdapter;
import com.yixia.miaokan.adapter.RecommendConcernAdapter;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.ConcernContract;
import com.yixia.miaokan.model.EventBusBean;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.RecommendConcern;
import com.yixia.miaokan.model.UpdateIndexData;
import com.yixia.miaokan.presenter.ConcernPresenter;
import com.yixia.miaokan.utils.AccountInfoUtil;
import com.yixia.miaokan.view.FlexibleHScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class ConcernFragment extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener, ConcernContract.View, RecommendConcernAdapter.onRecommendConcernStateChangeListener {
    @ViewInject(R.id.btnAddMultipleConcern)
    Button btnAddMultipleConcern;
    @ViewInject(R.id.llConcernContainer)
    LinearLayout llConcernContainer;
    @ViewInject(R.id.tvConcernBg)
    TextView tvConcernBg;
    @ViewInject(R.id.tvFindMoreRecommendConcern)
    TextView tvFindMoreRecommendConcern;
    @ViewInject(R.id.tvConcernTip)
    TextView tvConcernTip;
    /**
     * Despite the type, tapping this view or over-scrolling the avatar strip opens
     * MyConcernActivity (see setListener).
     */
    @ViewInject(R.id.tvConcernCount)
    ImageView tvConcernCount;
    @ViewInject(R.id.recommenConcernRecycler)
    RecyclerView recommenConcernRecycler;
    @ViewInject(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;
    @ViewInject(R.id.llUnConcernContainer)
    ScrollView llUnConcernContainer;
    @ViewInject(R.id.flexibleHScrollView)
    FlexibleHScrollView flexibleHScrollView;
    /**
     * Created in initData; loadConcern checks it for null because it can be called before that
     * point.
     */
    public ConcernPresenter presenter;
    private View headerConcernListView;//有关注的时候的头部布局
    private LoadMoreFooterView loadMoreFooterView;
    private RecommendConcernAdapter recommendConcernAdapter;
    private ConcernListAdapter concernListAdapter;
    /**
     * Suids ticked in the recommended grid, joined with commas for the bulk follow request; the
     * bulk button is enabled only while this list is non-empty.
     */
    private List<String> concernIds;
    /**
     * Set to false when a video request starts, and set back to true by each callback of
     * LoadVideoOnRequestListener, so refresh and load-more never run at the same time.
     */
    private boolean canLoad = true;
    /**
     * Stays 0 until a first refresh returns videos, which keeps onLoadMore disabled; onLoadMore
     * asks for page + 1.
     */
    private int page = 0;//加载更多时加载合集的页数
    /**
     * Both failure handlers branch on this value: 0 and 1 get a full error screen with retry, 2
     * keeps the shown list and only toasts.
     */
    private int flag = 0;//0:数据加载中      1:无关注       2：有关注
    /**
     * Filled from tvConcernBg's max height in setListener, and used as the base for both width and
     * height in updateTvConcern.
     */
    private int tvConcernBgMaxWidth;
    private LoadVideoOnRequestListener loadVideoOnRequestListener;
    private LinearLayoutManager layoutManager;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_concern;
    }

    @Override
    protected void findView() {
        // Header views live in a separately inflated layout, so that layout is injected too.
        // Fields such as llConcernContainer are bound from it rather than from rootView.
        x.view().inject(this, rootView);
        headerConcernListView = View.inflate(getContext(), R.layout.header_has_concern_list, null);
        x.view().inject(this, headerConcernListView);
        // initView depends on the header and footer references set here.
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        // The title bar stays hidden until a mode is chosen; changeConcernedHeaderView and
        // onRefreshRecommendConcernSuccess make it visible again.
        setmHeadViewVisiable(View.GONE);
    }

    @Override
    protected void initView() {
        recommenConcernRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));//设置为3列
        recommendConcernAdapter = new RecommendConcernAdapter(getContext());
        recommenConcernRecycler.setAdapter(recommendConcernAdapter);
        recommendConcernAdapter.setOnRecommendConcernStateChangeListener(this);
        // Html.fromHtml is used so the tip text gets its colour and bold style from the markup.
        tvConcernTip.setText(Html.fromHtml("<font size='42px' color='#222222'><strong>还没关注?</strong></font>"));
        //有关注的视频列表
        layoutManager = new LinearLayoutManager(getContext());
        iRecyclerView.setLayoutManager(layoutManager);
        concernListAdapter = new ConcernListAdapter(context, this);
        iRecyclerView.addHeaderView(headerConcernListView);
        iRecyclerView.setIAdapter(concernListAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        // Stops playback when the row holding the player scrolls away. A row counts only if the
        // current GSY player is a direct child of it (indexOfChild returns -1 otherwise). Each
        // detached row is cast to ViewGroup, so every list row must be one.
        iRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                GSYVideoPlayer gsyVideoPlayer = (GSYVideoPlayer) GSYVideoManager.instance().listener();
                if (gsyVideoPlayer != null) {
                    int indexOfChild = ((ViewGroup) view).indexOfChild(gsyVideoPlayer);
                    if (indexOfChild != -1) {
                        GSYVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter receives this fragment as its view, so its results arrive in the
        // ConcernContract.View callbacks below.
        presenter = new ConcernPresenter(this);
        concernIds = new ArrayList<>();

    }

    public void onStart() {
        // Reloading on each start refetches the follow list after returning from screens such as
        // PersonalActivity or MyConcernActivity, so the mode can switch.
        super.onStart();
        loadConcern();
    }

    /**
     * 加载关注(请求关注列表)
     */
    public void loadConcern() {
        if (presenter != null) {
            // The full loading screen appears only before any mode is shown; later reloads keep
            // the current content visible.
            if(flag==0){
                showLoadingContainer();
            }
            // A logged-out user sends an empty suid.
            presenter.loadConcerns(AccountInfoUtil.isLogin() ? AccountInfoUtil.getAccountInfo().result.suid : "", "1", "20", "0", "0", true, new OnRequestListener<List<RecommendConcern.Result.List>>() {
                @Override
                public void onRefreshIsEmpty() {
                    // When the recommended grid is already showing, an empty follow list is not
                    // requested again.
                    if (flag!=1){
                        //请求无关注列表
                        presenter.loadRecommendConcerns("1","15",true);
                    }
                }

                @Override
                public void onRefreshSuccess(List<RecommendConcern.Result.List> concernList, Object... objects) {
                    //加载关注视频
                    loadConcernVideo(concernList);
                }

                @Override
                public void onRefreshFail(Object... object) {
                    // An error screen with retry is shown only if nothing has been displayed yet;
                    // otherwise the existing content stays.
                    if (flag == 0) {
                        showErrorContainer(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                loadConcern();
                            }
                        });
                    }else{
                        showSuccessContainer();
                    }
                }
            });
        }
    }

    /**
     * 加载有关注的视频列表
     *
     * @param concernList
     */
    private void loadConcernVideo(List<RecommendConcern.Result.List> concernList) {
        // Clearing first keeps repeated loads from stacking duplicate avatars.
        llConcernContainer.removeAllViews();
        final int count = concernList.size();
        for (int i = 0; i < count; i++) {
            final RecommendConcern.Result.List concern = concernList.get(i);
            LinearLayout itemHeaderListConcern=(LinearLayout) UIUtils.inflate(R.layout.item_header_list_concern);
            SimpleDraweeView draweeView=(SimpleDraweeView) itemHeaderListConcern.findViewById(R.id.ivAvator);
            draweeView.setImageURI(concern.user.icon);
            View tvNewWorks=itemHeaderListConcern.findViewById(R.id.tvNewWorks);
            // INVISIBLE rather than GONE keeps the badge's space, so avatars stay aligned whether
            // or not a user has new works.
            if (concern.increase != null && concern.increase.cnt > 0) {
                tvNewWorks.setVisibility(View.VISIBLE);
            } else {
                tvNewWorks.setVisibility(View.INVISIBLE);
            }
            // throttleFirst drops taps within one second of the first, so a double tap opens only
            // one PersonalActivity; playing videos are released before leaving.
            RxView.clicks(itemHeaderListConcern).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            GSYVideoPlayer.releaseAllVideos();
                            Intent intent = new Intent(getContext(), PersonalActivity.class);
                            intent.putExtra("suid",concern.user.suid);
                            startActivity(intent);
                        }
                    });
            llConcernContainer.addView(itemHeaderListConcern);
        }
        //末尾添加一个不可见的占位项
        LinearLayout itemPlaceHolder=(LinearLayout) UIUtils.inflate(R.layout.item_header_list_concern);
        itemPlaceHolder.setVisibility(View.INVISIBLE);
        llConcernContainer.addView(itemPlaceHolder);
        // Fetches the first video page. If a video request is still running, canLoad makes this
        // call only stop the spinner.
        onRefresh();
    }

    @Override
    public void onException(BaseModel baseModel) {

    }

    /**
     * 关注状态改变的监听
     *
     * @param isConcern
     * @param suid
     */
    @Override
    public void onStateChanageListener(boolean isConcern, String suid) {
        // Example: ticking A and B, then unticking A, leaves [B] with the button enabled;
        // unticking B as well disables it. List.remove drops only the first matching suid.
        if (isConcern) {
            concernIds.add(suid);
            btnAddMultipleConcern.setEnabled(true);
        } else {
            concernIds.remove(suid);
            btnAddMultipleConcern.setEnabled(!concernIds.isEmpty());
        }
    }

    @Override
    public void onRefreshRecommendConcernIsEmpty() {
        // Resetting to 0 makes the next loadConcern show the loading screen again and treats both
        // lists as not shown.
        flag = 0;
        llUnConcernContainer.setVisibility(View.INVISIBLE);
        iRecyclerView.setVisibility(View.INVISIBLE);
        showErrorContainer(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadConcern();
            }
        });
    }

    @Override
    public void onRefreshRecommendConcernSuccess(List<RecommendConcern.Result.List> userList) {
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle("");
        mHeadView.setBackgroundColor(Color.parseColor("#ffffff"));
        // flag must be 1 before changeConcernedHeaderView runs, or the header would get the
        // follow-list title and add button.
        flag = 1;
        changeConcernedHeaderView();
        llUnConcernContainer.setVisibility(View.VISIBLE);
        iRecyclerView.setVisibility(View.INVISIBLE);
        mHeadView.setHeaderLineColor(Color.parseColor("#ffffff"));
        // A fresh grid has nothing ticked, so the old selection is dropped and the button
        // disabled.
        concernIds.clear();
        btnAddMultipleConcern.setEnabled(!concernIds.isEmpty());
        //请求推荐关注列表成功
        recommendConcernAdapter.refreshList(userList);
        showSuccessContainer();
    }

    @Override
    public void onRefreshRecommendConcernFail() {
        // Handled the same way as an empty recommendation result: neither list stays visible and
        // the error screen offers a retry.
        flag = 0;
        llUnConcernContainer.setVisibility(View.INVISIBLE);
        iRecyclerView.setVisibility(View.INVISIBLE);
        showErrorContainer(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadConcern();
            }
        });
    }

    /**
     * Load-more results for recommendations are ignored; the grid only loads a single page.
     */
    @Override
    public void onLoadMoreRecommendConcernIsEmpty() {

    }

    @Override
    public void onLoadMoreRecommendConcernSuccess(List<RecommendConcern.Result.List> userList) {

    }

    @Override
    public void onLoadMoreRecommendConcernFail() {

    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        //批量关注
        RxView.clicks(btnAddMultipleConcern)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // On success onConcernSucess calls loadConcern; with follows now present,
                        // the screen switches to the video list.
                        presenter.addConcerns(StringUtils.contactString(concernIds, ","));
                    }
                });
        //点击进入更多推荐关注
        RxView.clicks(tvFindMoreRecommendConcern)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        GSYVideoPlayer.releaseAllVideos();
                        Intent recommendConcernIntent = new Intent(getContext(), RecommendConcernActivity.class);
                        startActivity(recommendConcernIntent);
                    }
                });
        //进入我的关注
        RxView.clicks(tvConcernCount)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        GSYVideoPlayer.releaseAllVideos();
                        Intent myConcernIntent = new Intent(getContext(), MyConcernActivity.class);
                        startActivity(myConcernIntent);
                    }
                });
        loadVideoOnRequestListener = new LoadVideoOnRequestListener();
        // Read here instead of in initView, because updateTvConcern needs it only once the
        // over-scroll listener is active.
        tvConcernBgMaxWidth = tvConcernBg.getMaxHeight();
        flexibleHScrollView.setOverScrollByListener(new FlexibleHScrollView.OverScrollByListener() {
            @Override
            public void onOverScroll(float percent, boolean isUp) {
                // Example with a base of 100: dragging to 0.5 sizes the icon 50 by 50 and shows
                // it. Releasing at 0.8 or more opens MyConcernActivity. On any release, the block
                // below shrinks it to 0 and hides it.
                if (percent >= 0.7 && isUp) {
                    GSYVideoPlayer.releaseAllVideos();
                    Intent myConcernIntent = new Intent(getContext(), MyConcernActivity.class);
                    startActivity(myConcernIntent);
                    updateTvConcern(percent);
                } else {
                    updateTvConcern(percent);
                    if (percent > 0.1f) {
                        tvConcernBg.setVisibility(View.VISIBLE);
                    } else {
                        tvConcernBg.setVisibility(View.INVISIBLE);
                    }
                }
                if (isUp) {
                    updateTvConcern(0F);
                    tvConcernBg.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 更新图标的大小
     *
     * @param percent
     */
    private void updateTvConcern(float percent) {
        ViewGroup.LayoutParams layoutParams = tvConcernBg.getLayoutParams();
        // The int cast truncates, and percent 0 gives a 0 by 0 view.
        layoutParams.width = (int) (tvConcernBgMaxWidth * percent);
        layoutParams.height = (int) (tvConcernBgMaxWidth * percent);
        tvConcernBg.setLayoutParams(layoutParams);
    }

    @Override
    public void onConcernSucess(String suid) {
        // Reloads so a first successful follow moves the screen from the grid to the video list.
        loadConcern();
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

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A request is already running, so only the pull spinner is stopped.
        if (!canLoad) {
            iRecyclerView.setRefreshing(false);
            return;
        }
        canLoad = false;
        // The full loading screen appears only while the adapter holds no videos; otherwise the
        // list stays visible under the spinner.
        if (concernListAdapter.getItemCount() == 0) {
            showLoadingContainer();
        }
        // Hides any end-of-list or error footer left from an earlier load-more.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        presenter.loadConcernVideo("1", "10", true, loadVideoOnRequestListener);//每次刷新显示10条

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // page is below 1 until a refresh has returned videos.
        if (page < 1) {
            //尚未加载第一页时不加载更多
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            return;
        }
        if (!canLoad) return;
        canLoad = false;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
        // Example: with page 1, this requests page "2" with 10 items, and onLoadMoreSuccess then
        // sets page to 2.
        presenter.loadConcernVideo(String.valueOf(page + 1), String.valueOf(10), false, loadVideoOnRequestListener);
    }

    /**
     * 根据关注状态更新标题栏
     */
    synchronized private void changeConcernedHeaderView() {
        mHeadView.setVisibility(View.VISIBLE);
        mHeadView.setTitle("");
        mHeadView.setHeaderLineColor(Color.parseColor("#ffffff"));
        // The first right_btn child is removed before anything else, so repeated calls never stack
        // two add buttons.
        for (int i = 0; i < mHeadView.getChildCount(); i++) {
            if (mHeadView.getChildAt(i).getId() == R.id.right_btn) {
                mHeadView.removeView(mHeadView.getChildAt(i));
                break;
            }
        }
        // Called with flag 1 from the grid path and with flag 2 from the video callbacks; only the
        // follow-list mode gets the title, grey line and add button.
        if (flag != 1) {
            mHeadView.setTitle("我的关注");
            mHeadView.setBackgroundColor(Color.parseColor("#ffffff"));
            mHeadView.setHeaderLineColor(Color.parseColor("#dddddd"));
            mHeadView.setRightButton(R.mipmap.ic_add_concern, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GSYVideoPlayer.releaseAllVideos();
                    Intent intent = new Intent(getContext(), RecommendConcernActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void completeAll() {
    }

    /**
     * One instance, created in setListener, serves both refresh and load-more. Each callback
     * clears the pull spinner or footer and sets canLoad back to true.
     */
    class LoadVideoOnRequestListener extends OnRequestListener<List<Recommend.Result.Channels>> {
        @Override
        public void onRefreshFail(Object... object) {
            if (flag == 0) {
                showErrorContainer(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        loadConcern();
                    }
                });
            } else if (flag == 1) {
                // A failed first video page after the grid was shown drops back to state 0, so the
                // retry starts with the loading screen.
                flag = 0;
                showErrorContainer(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        loadConcern();
                    }
                });
            } else if (flag == 2) {
                // Once videos are shown, a failed refresh keeps them and only shows a toast.
                UIUtils.showToast(UIUtils.getString(R.string.net_error));
                showSuccessContainer();
            }
            iRecyclerView.setRefreshing(false);
            canLoad = true;
        }

        @Override
        public void onRefreshIsEmpty() {
            // Following someone with no videos still counts as follow-list mode; the list is
            // emptied and page reset to 0, so load-more stays off.
            flag = 2;
            changeConcernedHeaderView();
            llUnConcernContainer.setVisibility(View.INVISIBLE);
            iRecyclerView.setVisibility(View.VISIBLE);
            concernListAdapter.refreshChannel(new ArrayList<Recommend.Result.Channels>());
            page = 0;
            iRecyclerView.setRefreshing(false);
            showSuccessContainer();
            canLoad = true;

        }

        @Override
        public void onRefreshSuccess(List<Recommend.Result.Channels> channels, Object... objects) {
            flag = 2;
            changeConcernedHeaderView();
            llUnConcernContainer.setVisibility(View.INVISIBLE);
            iRecyclerView.setVisibility(View.VISIBLE);
            showSuccessContainer();
            concernListAdapter.refreshChannel(channels);
            // The first page is in, so the next load-more requests page 2.
            page = 1;
            iRecyclerView.setRefreshing(false);
            canLoad = true;
        }

        @Override
        public void onLoadMoreSuccess(List<Recommend.Result.Channels> channels, Object... objects) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            concernListAdapter.addChannel(channels);
            // Counts only pages that returned videos; empty or failed loads leave it unchanged so
            // they can be retried.
            page++;
            canLoad = true;
        }

        @Override
        public void onLoadMoreIsEmpty() {
            //没有更多数据时，底部显示已到底
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            canLoad = true;

        }

        @Override
        public void onLoadMoreFail(Object... object) {
            // The error footer shows, and canLoad is reset so a later scroll can retry the same
            // page.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
            canLoad = true;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getContext()).isBackground=1;
        if (GSYVideoManager.instance().listener() != null) {
            // Pauses the shared player, if one exists, while the fragment is not in the
            // foreground; onResume resumes it.
            GSYVideoManager.instance().listener().onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getContext()).isBackground=0;
        if (GSYVideoManager.instance().listener() != null) {
            GSYVideoManager.instance().listener().onVideoResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Other event codes are ignored; code 8 carries a serialized UpdateIndexData, while code
        // 256 passes the raw data string to the adapter.
        switch (eventBusBean.code) {
            // 更新条目数据
            case 8:
                UpdateIndexData updateIndexData = (UpdateIndexData) UIUtils.fromString(eventBusBean.data, UpdateIndexData.class);
                concernListAdapter.updateIndexData(updateIndexData);
                break;
            // 删除此条目
            case 256:
                concernListAdapter.deleteIndexData(eventBusBean.data);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach keeps event delivery tied to attachment
        // and avoids registering twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

}
