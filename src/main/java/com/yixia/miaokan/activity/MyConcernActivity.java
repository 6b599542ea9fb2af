/*
 * Lists the accounts followed by the logged-in user, 20 per request, with pull-to-refresh and
 * load-more. The presenter reports results to the inner ConcernOnRequestListener, which updates
 * the adapter, the footer and the page state. The canLoad flag keeps a refresh and a load-more
 * from running at the same time, and page counts the pages loaded so far. Follow and unfollow
 * results update the matching row in place.
 */
package com.yixia.miaokan.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.adapter.MyConcernListAdapter;
import com.yixia.miaokan.base.BaseRefreshActivity;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.ConcernCommonContract;
import com.yixia.miaokan.model.RecommendConcern;
import com.yixia.miaokan.presenter.ConcernCommonPresenter;
import com.yixia.miaokan.utils.AccountInfoUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;

public class MyConcernActivity extends BaseRefreshActivity implements ConcernCommonContract.View, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;
    private MyConcernListAdapter myConcernListAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    private ConcernOnRequestListener concernOnRequestListener;
    /**
     * False while a request is in flight; every listener callback sets it back to true.
     */
    private boolean canLoad = true;
    /**
     * 0 until a refresh succeeds; a refresh sets it to 1 and each successful load-more adds one.
     */
    private int page = 0;
    public ConcernCommonPresenter concernCommonPresenter;

    @Override
    protected String setTitle() {
        return "我的关注";
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadView.setLeftButton(R.mipmap.ic_back_black);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myConcernListAdapter = new MyConcernListAdapter(this);
        iRecyclerView.setIAdapter(myConcernListAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        // Posted so the spinner starts after layout; the retry action in onRefreshFail uses the
        // same call to start a reload.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
        iRecyclerView.addFooterView(activity_personal_status);
    }


    @Override
    protected void setActivityPersonalStatusHeight() {
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The status footer is made at least as tall as the list minus 36dp; e.g. a 600px
                // list at density 3 gives 600 - 108 = 492px.
                activity_personal_status.setMinimumHeight(iRecyclerView.getHeight() - UIUtils.dip2px(36));
            }
        });

    }

    @Override
    protected void initData() {
        concernCommonPresenter = new ConcernCommonPresenter(this);
        concernOnRequestListener = new ConcernOnRequestListener();
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_concern;
    }

    @Override
    public void onConcernSucess(String suid) {
        // The adapter updates the row whose suid matches.
        myConcernListAdapter.updateConcernState(suid);
    }

    @Override
    public void onConcernFail(String suid) {

    }

    @Override
    public void onCancleConcernSuccess(String suid) {
        myConcernListAdapter.updateConcernState(suid);
        // Unfollowing the last entry switches to the empty state.
        if (myConcernListAdapter.getItemCount() <= 0)
            showRefreshEmpty();
    }

    @Override
    public void onCancleConcernFail(String suid) {

    }

    @Override
    public void onException(BaseModel baseModel) {
    }

    @Override
    public void onLoadMore() {
        // page < 1 means no refresh has succeeded yet, so the footer is hidden and nothing is
        // requested. Otherwise page + 1 is requested; e.g. page 2 asks for "3" with size "20". An
        // empty suid is sent when nobody is logged in.
        if (page < 1) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        } else if (canLoad) {
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            concernCommonPresenter.loadConcerns(AccountInfoUtil.isLogin() ? AccountInfoUtil.getAccountInfo().result.suid : "", String.valueOf(page + 1), "20", "1", "1", false, concernOnRequestListener);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page "1", and the full-page loading view appears only when the
        // list is empty. If a request is already running, the spinner is simply stopped.
        if (canLoad) {
            canLoad = false;
            if (myConcernListAdapter.getItemCount() == 0)
                showRefreshLoading();
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            concernCommonPresenter.loadConcerns(AccountInfoUtil.isLogin() ? AccountInfoUtil.getAccountInfo().result.suid : "", "1", "20", "1", "1", true, concernOnRequestListener);
        } else {
            iRecyclerView.setRefreshing(false);
        }
    }

    class ConcernOnRequestListener extends OnRequestListener<List<RecommendConcern.Result.List>> {
        @Override
        public void onRefreshIsEmpty() {
            showRefreshEmpty();
            iRecyclerView.setRefreshing(false);
            canLoad = true;
        }

        @Override
        public void onRefreshSuccess(List<RecommendConcern.Result.List> list, Object... object) {
            // Resetting to 1 makes the next load-more request page 2.
            page = 1;
            myConcernListAdapter.refreshList(list);
            iRecyclerView.setRefreshing(false);
            showRefreshSuccess();
            canLoad = true;
        }

        @Override
        public void onRefreshFail(Object... object) {
            // With rows on screen a toast is enough; with an empty list the error view offers a
            // retry that restarts the refresh.
            if (myConcernListAdapter.getItemCount() > 0)
                UIUtils.showToast(UIUtils.getString(R.string.net_error));
            else
                showRefreshError(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        iRecyclerView.setRefreshing(true);
                    }
                });
            iRecyclerView.setRefreshing(false);
            canLoad = true;
        }

        @Override
        public void onLoadMoreIsEmpty() {
            // page is not advanced, so the list stays at its last loaded page and the footer marks
            // the end.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            canLoad = true;
        }

        @Override
        public void onLoadMoreSuccess(List<RecommendConcern.Result.List> list, Object... object) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            myConcernListAdapter.addList(list);
            page++;
            canLoad = true;
        }

        @Override
        public void onLoadMoreFail(Object... object) {
            // page is unchanged, so the next load-more asks for the same page again.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
            canLoad = true;
        }
    }

}
