/*
 * Shows a paged list of recommended users, 20 per page, where each user can be followed or
 * unfollowed, plus a header button that opens SearchActivity. Pull-to-refresh and load-more go to
 * RecommendConcernPresenter. It reports back through separate empty, success and fail callbacks
 * for each path, and these update the adapter, the footer status and the page counter. A single
 * canLoad flag keeps refresh and load-more from running together, and each of those six callbacks
 * sets it back to true.
 */
package com.yixia.miaokan.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.adapter.RecommendConcernListAdapter;
import com.yixia.miaokan.base.BaseRefreshActivity;
import com.yixia.miaokan.contract.RecommendConcernContract;
import com.yixia.miaokan.model.RecommendConcern;
import com.yixia.miaokan.presenter.RecommendConcernPresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;

public class RecommendConcernActivity extends BaseRefreshActivity implements RecommendConcernContract.View,OnRefreshListener,OnLoadMoreListener {

    @ViewInject(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;
    private RecommendConcernListAdapter recommendConcernListAdapter;
    private RecommendConcernPresenter recommendConcernPresenter;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * False while a list request is outstanding. During that time a refresh only stops its spinner
     * and load-more is ignored.
     */
    private boolean canLoad = true;
    /**
     * Pages shown: 0 until the first successful refresh, 1 after it, then raised by each
     * successful load-more.
     */
    private int page = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_recommend_concern;
    }

    @Override
    protected String setTitle() {
        return "为你推荐";
    }

    @Override
    protected void initView() {
        super.initView();
        recommendConcernListAdapter = new RecommendConcernListAdapter(this);
        iRecyclerView.setIAdapter(recommendConcernListAdapter);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHeadView.setLeftButton(R.mipmap.ic_back_black);
        mHeadView.setRightButton(R.drawable.index_search_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RecommendConcernActivity.this,SearchActivity.class);
                startActivity(intent);
                UIUtils.startRight2LeftActivityAnimation(RecommendConcernActivity.this);
            }
        });
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        // Posted so the first refresh starts only after the view is attached.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
        // The shared status view for the loading, empty and error states is shown as the list's
        // footer.
        iRecyclerView.addFooterView(activity_personal_status);
    }

    @Override
    protected void setActivityPersonalStatusHeight() {
        // Waits for layout so getHeight is measured, then sizes the status footer to the list
        // height minus 36dp, e.g. 1600 - 108 = 1492px at density 3.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                activity_personal_status.setMinimumHeight(iRecyclerView.getHeight() - UIUtils.dip2px(36));
            }
        });
    }

    @Override
    protected void initData() {
        // Only the presenter is created here; the first load comes from the refresh posted in
        // initView.
        recommendConcernPresenter=new RecommendConcernPresenter(this);
    }

    @Override
    protected void setListener() {
        // Follow and unfollow taps on an item are passed by suid straight to the presenter.
        recommendConcernListAdapter.setOnConcernStateChangeListener(new RecommendConcernListAdapter.OnConcernStateChangeListener() {
            @Override
            public void onConcern(String suid) {
                recommendConcernPresenter.addConcerns(suid);
            }

            @Override
            public void onCancleConcern(String suid) {
                recommendConcernPresenter.cancleConcern(suid);
            }
        });
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // If a request is already running, the pull is dropped by stopping the spinner. Otherwise
        // page 1 of 20 is requested, and the full-page loader is used only when the list is empty.
        if (canLoad) {
            canLoad = false;
            if (recommendConcernListAdapter.getItemCount() == 0) {
                showRefreshLoading();
            }
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            recommendConcernPresenter.loadRecommendConcerns("1", "20", true);
        } else {
            iRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more needs a first page; before that the footer is hidden and nothing is requested.
        // Page numbers go to the presenter as strings, so page 1 leads to a request for "2".
        if (page < 1) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        } else if (canLoad) {
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            recommendConcernPresenter.loadRecommendConcerns(String.valueOf(page + 1), "20", false);
        }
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
    public void onRefreshRecommendConcernIsEmpty() {
        // An empty first page shows the empty state, stops the spinner and allows loads again.
        showRefreshEmpty();
        iRecyclerView.setRefreshing(false);
        canLoad = true;
    }

    @Override
    public void onRefreshRecommendConcernSuccess(List<RecommendConcern.Result.List> userList) {
        showRefreshSuccess();
        // A successful refresh replaces the whole list and resets page to 1, dropping the pages
        // added by load-more.
        recommendConcernListAdapter.refreshList(userList);
        page = 1;

        iRecyclerView.setRefreshing(false);
        canLoad = true;
    }

    @Override
    public void onRefreshRecommendConcernFail() {
        // The error page, whose retry restarts the refresh, is shown only when nothing is listed.
        // Otherwise the old items stay on screen and only the spinner stops.
        if (recommendConcernListAdapter.getItemCount() == 0) {
            showRefreshError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    iRecyclerView.setRefreshing(true);
                }
            });
        }
        iRecyclerView.setRefreshing(false);
        canLoad = true;
    }

    @Override
    public void onLoadMoreRecommendConcernIsEmpty() {
        // An empty page shows the end marker and leaves page unchanged, so a later load-more asks
        // for the same page again.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        canLoad = true;
    }

    @Override
    public void onLoadMoreRecommendConcernSuccess(List<RecommendConcern.Result.List> userList) {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        recommendConcernListAdapter.addList(userList);
        page ++;
        canLoad = true;
    }

    @Override
    public void onLoadMoreRecommendConcernFail() {
        // A failed page leaves page unchanged, so the next load-more retries the same page number.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        canLoad = true;
    }
}
