/*
 * Shows the user's liked videos in a pull-to-refresh list that pages 30 items at a time. A refresh
 * always reloads page 1 and replaces the list, while load-more asks for page+1 and appends.
 * canLoad allows one request at a time; it is cleared when a request is sent and set again in both
 * finish callbacks. page stays 0 until a refresh returns items, and until then load-more only
 * hides its footer. The status view is added as a list footer and stretched to fill the space left
 * by the list.
 */
package com.yixia.miaokan.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.adapter.LikeVideoAdapter;
import com.yixia.miaokan.contract.MarkVideoContract;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.presenter.MarkVideoPresenter;
import com.yixia.miaokan.presenter.WatchHistoryReported;
import com.yixia.miaokan.utils.AccountInfoUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * 喜欢的视频
 */
public class LikedVideoActivity extends BaseVideoDetailActivity implements MarkVideoContract.View, OnRefreshListener,OnLoadMoreListener{

    @ViewInject(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;

    private MarkVideoContract.Presenter presenter;
    private LikeVideoAdapter likeVideoAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * While false, a request is in flight: a new refresh just stops its spinner and load-more is
     * ignored.
     */
    private boolean canLoad = true;
    /**
     * Number of the last page loaded; 0 means no refresh has returned items yet.
     */
    private int page = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_liked_video;
    }

    @Override
    protected String setTitle() {
        return "喜欢的视频";
    }

    @Override
    protected void findView() {
        super.findView();
        x.view().inject(this);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
    }

    @Override
    protected void setActivityPersonalStatusHeight() {
        // Posted so it runs after layout, when getHeight is real. For example, an 800px list at
        // density 2 gives the status view a minimum of 800 - 72 = 728px.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                activity_personal_status.setMinimumHeight(iRecyclerView.getHeight() - UIUtils.dip2px(36));
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadView.setLeftButton(R.mipmap.ic_back_black);
        likeVideoAdapter = new LikeVideoAdapter(this);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        iRecyclerView.setIAdapter(likeVideoAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        // Posted so the refresh spinner starts once the list is attached; the retry action in
        // onRefreshFinish makes the same call.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
        iRecyclerView.addFooterView(activity_personal_status);

    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new MarkVideoPresenter(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }


    @Override
    public void onRefresh() {

        if (canLoad) {
            canLoad = false;
            // The full-page loading view is shown only when there is nothing listed yet; otherwise
            // the pull spinner alone signals the reload.
            if(likeVideoAdapter.getItemCount() == 0){
                showRefreshLoading();
            }
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            // A refresh always asks for page "1", with the signed-in user's token (the presenter
            // sends it as "token"). Without a login, the token is sent as an empty string.
            presenter.loadLikedVideo(AccountInfoUtil.isLogin() ? AccountInfoUtil.getAccountInfo().result.token : "", "1", "30", true);
        } else {
            iRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (page < 1) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        } else if (canLoad) {
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // For example, after a refresh sets page to 1, this asks for "2"; a non-empty result
            // then makes page 2.
            presenter.loadLikedVideo(AccountInfoUtil.isLogin() ? AccountInfoUtil.getAccountInfo().result.token : "", String.valueOf(page + 1), "30", false);
        }
    }

    @Override
    public void onRefreshFinish(List<Recommend.Result.Channels> channels) {
        // Null means the request failed. With an empty list, a failure shows the error view with a
        // retry; with items listed, it only toasts and keeps them. An empty result shows the empty
        // view, and a non-empty one replaces the list and resets page to 1.
        if (channels == null && likeVideoAdapter.getItemCount() == 0) {
            showRefreshError(
                    new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            iRecyclerView.setRefreshing(true);
                        }
                    });
        } else if (channels == null && likeVideoAdapter.getItemCount() > 0) {
            UIUtils.showToast(UIUtils.getString(R.string.net_error));
        } else if (channels != null && channels.size() == 0) {
            showRefreshEmpty();
        } else if (channels != null && channels.size() > 0) {
            showRefreshSuccess();
            likeVideoAdapter.refreshList(channels);
            page = 1;
        }
        // Runs on every outcome, so the spinner always stops and the next refresh or load-more is
        // allowed.
        iRecyclerView.setRefreshing(false);
        canLoad = true;
    }

    @Override
    public void onLoadMoreFinish(List<Recommend.Result.Channels> channels) {
        // A null result shows the error footer, an empty one shows the end footer, and items are
        // appended with page advanced by one.
        if (channels == null) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        } else if (channels.size() == 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            likeVideoAdapter.addList(channels);
            page++;
        }
        canLoad = true;
    }

    @Override
    protected void onDestroy() {
        WatchHistoryReported.cancelTag();
        super.onDestroy();
    }

}
