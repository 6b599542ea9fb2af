/*
 * Shows keyword search results in a pull-to-refresh list that mixes video rows and user rows, fed
 * by SearchPresenter. A refresh asks for page 1 and a load-more asks for page + 1. The presenter
 * answers through onRefreshFinish or onLoadMoreFinish, which rebuild or extend both the adapter
 * and channellist together. canLoad lets only one request run at a time, and page stays 0 until a
 * refresh returns a result, which keeps load-more blocked. One inflated status footer shows the
 * loading, error or empty image, and item clicks are resolved against channellist.
 */
package com.yixia.miaokan.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.DeviceUtils;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.BaseVideoDetailActivity;
import com.yixia.miaokan.activity.PersonalActivity;
import com.yixia.miaokan.adapter.SearchResultAdapter;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.contract.ConcernCommonContract;
import com.yixia.miaokan.contract.SearchContract;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.SearchBean;
import com.yixia.miaokan.model.SearchItemBean;
import com.yixia.miaokan.model.SearchResult;
import com.yixia.miaokan.presenter.ConcernCommonPresenter;
import com.yixia.miaokan.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * Acts as the view for both presenters and as the list's refresh, load-more and item-click
 * listener.
 */
public class SearchResultFragment extends BaseFragment implements ConcernCommonContract.View, SearchContract.View, OnRefreshListener, OnLoadMoreListener, SearchResultAdapter.ItemClickListener {
    private static final int CANLOAD = 10;
    /**
     * Set false when a request starts and back to true in both finish callbacks, so a second
     * refresh or load-more is refused while one is in flight.
     */
    private boolean canLoad = true;
    /**
     * Last page loaded: 0 before any refresh has returned a non-null result, 1 after one, then
     * raised by one for each successful load-more.
     */
    private int page = 0;
    @ViewInject(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Mirrors the adapter's rows in the same order; onItemClick indexes into it, so it must be
     * cleared or extended whenever the adapter is.
     */
    private List<SearchItemBean> channellist;
    private LoadMoreFooterView loadMoreFooterView;
    private SearchPresenter presenter;
    private SearchContract.SearchAction searchAction;
    private String keyword;
    private ConcernCommonPresenter attendPresenter;//关注和取消关注presenter
    private View activity_personal_status;//状态布局
    private ImageView ivPersonDetailStatus;//状态图标
    private LinearLayoutManager linearLayoutManager;
    private boolean showEmptyView = true;

    /**
     * searchAction is kept in a plain field, and onItemClick later uses it to reveal the video
     * view.
     */
    public static SearchResultFragment getInstance(SearchContract.SearchAction searchAction) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.searchAction = searchAction;
        return fragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void findView() {
        // Injection must come first, because iRecyclerView stays null until xUtils fills the
        // annotated field.
        x.view().inject(this, rootView);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
    }

    @Override
    protected void initView() {
        searchResultAdapter = new SearchResultAdapter(getContext(), this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        iRecyclerView.setLayoutManager(linearLayoutManager);
        // No off-screen views are cached, so rows scrolled back into view are rebound by the
        // adapter.
        iRecyclerView.setItemViewCacheSize(0);
        iRecyclerView.setIAdapter(searchResultAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        iRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        iRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Status view holding the loading, error and empty images; it sits below the results as a
        // footer rather than replacing the list.
        activity_personal_status = LayoutInflater.from(getContext()).inflate(R.layout.activity_personal_status, null);
        ivPersonDetailStatus = (ImageView) activity_personal_status.findViewById(R.id.ivPersonDetailStatus);
        // Posted to the list's message queue; the footer's minimum height becomes the screen
        // height minus UIUtils.dip2px(50), so it fills most of the screen when there are no rows.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                activity_personal_status.setMinimumHeight(DeviceUtils.getScreenHeight(getContext()) - UIUtils.dip2px(50));
            }
        });

        iRecyclerView.addFooterView(activity_personal_status);
        // Starts hidden; onRefresh makes it visible with the loading image.
        showSuccess();
    }

    /**
     * Compares with the previous keyword before overwriting it: no previous keyword or a different
     * one sets showEmptyView true, and the same word again sets it false.
     */
    public void setKeyword(String searchword) {
        if (StringUtils.isEmpty(keyword) || !keyword.equals(searchword)) {
            showEmptyView = true;
        } else {
            showEmptyView = false;
        }
        this.keyword = searchword;
    }

    public void startSearch() {
        // Posting runs onRefresh later on the list's message queue rather than inside the current
        // call.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("searchresultfragment onresume");
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initData() {
        channellist = new ArrayList<>();
        presenter = new SearchPresenter(this);
        attendPresenter = new ConcernCommonPresenter(this);
        // The first search runs as soon as data is initialised, with whatever keyword has been set
        // by then.
        startSearch();
    }

    @Override
    public void onRefresh() {
        // page is set to 1 only once this refresh returns results, and load-more stays blocked by
        // canLoad until it finishes.
        if (canLoad) {
            canLoad = false;
            showLoading();
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            // Always asks for page 1, whatever page is currently loaded.
            presenter.loadData(1, keyword, true);
        } else {
            // A request is already running, so the pull gesture's indicator is stopped at once
            // instead of starting another.
            iRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // 尚未开始搜索时，不允许加载更多
        if (page < 1) {
            // Hides the footer so no spinner is left showing while load-more is blocked.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            return;
        }
        // While another request runs, the call is dropped without touching the footer.
        if (canLoad) {
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Example: after a refresh page is 1, so this asks for page 2; page itself changes
            // only when onLoadMoreFinish gets results.
            presenter.loadData(page + 1, keyword, false);
        }
    }


    @Override
    public void onRefreshFinish(SearchResult searchResult) {
        ArrayList<SearchItemBean> searchItems = new ArrayList<>();
        // Four cases: a failure with nothing shown gives the error view; a failure with rows
        // already shown only toasts and keeps them; an empty video list clears the rows and shows
        // the empty view; otherwise the results replace the list.
        if (searchResult == null && searchResultAdapter.getItemCount() == 0) {
            LogUtils.e("show error container");
            // Tapping the error view scrolls to the top and turns on the refresh indicator through
            // smoothScrollToPosition.
            showError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    smoothScrollToPosition(0);
                }
            });
        } else if (searchResult == null && searchResultAdapter.getItemCount() > 0) {
            UIUtils.showToast(UIUtils.getString(R.string.net_error));
        } else if (searchResult != null && searchResult.result.video.list.size() == 0) {
            // Passing the still-empty searchItems wipes the old rows, and channellist is cleared
            // to stay in step.
            if (searchResultAdapter.getItemCount() > 0) {
                searchResultAdapter.refreshChannel(searchItems);
                channellist.clear();
            }
            // page becomes 1 even with no results, so a later load-more is allowed and asks for
            // page 2.
            page = 1;
            showEmpty(new Action1() {
                @Override
                public void call(Object o) {
                    smoothScrollToPosition(0);
                }
            });
        } else if (searchResult != null && searchResult.result.video.list != null && searchResult.result.video.list.size() > 0) {
            showSuccess();
            // Videos are added first and users after them, so each video row of a page comes
            // before its user rows.
            for (Recommend.Result.Channels channel : searchResult.result.video.list) {
                searchItems.add(new SearchItemBean(channel, null));
            }
            if (searchResult.result.user.list != null && searchResult.result.user.list.size() > 0) {
                for (SearchResult.Result.Users.UserBean user : searchResult.result.user.list) {
                    searchItems.add(new SearchItemBean(null, user));
                }
            }
            showSuccess();
            searchResultAdapter.refreshChannel(searchItems);
            // Setting page to 1 here is what unblocks onLoadMore after the first search.
            page = 1;
            channellist.clear();
            channellist.addAll(searchItems);
        }
        // Runs in every case, so the indicator stops and the next request is allowed even after a
        // failure.
        iRecyclerView.setRefreshing(false);
        canLoad = true;
    }

    @Override
    public void onLoadMoreFinish(SearchResult searchResult) {
        ArrayList<SearchItemBean> searchItems = new ArrayList<>();
        // On failure page is unchanged, so the next load-more retries the same page number.
        if (searchResult == null) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        } else if (searchResult.result.video.list.size() == 0 && (searchResult.result.user.list == null || searchResult.result.user.list.size() == 0)) {
            // The end is reached only when neither videos nor users come back; a page with users
            // alone is still appended.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            for (Recommend.Result.Channels channel : searchResult.result.video.list) {
                searchItems.add(new SearchItemBean(channel, null));
            }
            if (searchResult.result.user.list != null && searchResult.result.user.list.size() > 0) {
                for (SearchResult.Result.Users.UserBean user : searchResult.result.user.list) {
                    searchItems.add(new SearchItemBean(null, user));
                }
            }
            // New rows go to the adapter and to channellist in the same order, which keeps click
            // positions aligned.
            searchResultAdapter.addChannel(searchItems);
            // Example: a successful request for page 3 turns page from 2 into 3, so the next call
            // asks for page 4.
            page++;
            channellist.addAll(searchItems);
        }
        canLoad = true;
        LogUtils.e("当前的 page 是：" + page);
    }

    @Override
    public void loadSearchListSuccess(List<SearchBean> searchBeanList) {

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

    @Override
    public void onException(BaseModel baseModel) {
    }

    @Override
    public void loadSearchListFailed(BaseModel baseModel) {
    }


    @Override
    public void onItemClick(View view, int position) {
        // Positions from 2 up are shifted down by 2 before indexing channellist, while 0 and 1 are
        // used as they are; for example, position 5 reads channellist index 3.
        int realPosition = position >= 2 ? position - 2 : position;
        SearchItemBean searchItemBean = channellist.get(realPosition);
        if (searchItemBean.channel != null) {
            // The hosting context must be a BaseVideoDetailActivity, or the cast throws
            // ClassCastException; the video is opened by its scid.
            searchAction.showVideoView();
            ((BaseVideoDetailActivity) this.getContext()).showView(null, searchItemBean.channel.channel.scid, 0, searchItemBean.channel, 0,null);
        } else if (searchItemBean.user != null) {
            Intent intent = new Intent(getContext(), PersonalActivity.class);
            // The profile screen receives the user id under the extra key "suid".
            intent.putExtra("suid", searchItemBean.user.user.suid);
            startActivity(intent);
        }
    }

    @Override
    public void attendUser(SearchItemBean searchItem) {
        // Follow and unfollow requests go through attendPresenter with the user's suid; the result
        // callbacks above leave the UI unchanged.
        attendPresenter.addConcerns(searchItem.user.user.suid);
    }

    @Override
    public void cancelAttendUser(SearchItemBean searchItem) {
        attendPresenter.cancleConcern(searchItem.user.user.suid);
    }


    /**
     * Despite its name it jumps without animation, then turns on the refresh indicator after 200
     * ms.
     */
    public void smoothScrollToPosition(int position) {
        iRecyclerView.scrollToPosition(position);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        }, 200);
    }

    private void showLoading() {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_loading);
        // Each show method subscribes a new click handler through RxView, and throttleFirst passes
        // at most one tap per second; in the loading state, taps do nothing.
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //doNothing
            }
        });
    }

    private void showError(Action1 action1) {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_network);
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
    }

    private void showEmpty(Action1 action1) {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_data);
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
    }

    private void showSuccess() {
        activity_personal_status.setVisibility(View.GONE);
    }

    /**
     * Same image as showEmpty(Action1), but taps do nothing.
     */
    private void showEmpty() {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_data);
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //doNothing
            }
        });
    }
}
