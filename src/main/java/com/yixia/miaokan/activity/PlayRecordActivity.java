/*
 * Shows the user's watch history as a paged list of 10 items per page, with pull-to-refresh,
 * load-more and a header button that clears the whole history after a confirmation dialog. Refresh
 * and load-more requests go to PlayRecodPresenter, which answers through onRefreshFinish and
 * onLoadMoreFinish. Those callbacks update the adapter, the parallel channellist used for item
 * clicks, and the page counter. The canLoad flag is shared by both paths so only one request runs
 * at a time, and each finish callback sets it back to true. Tapping an item opens it through the
 * inherited showView.
 */
package com.yixia.miaokan.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.adapter.PlayRecodListAdapter;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.contract.PlayRecordContact;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.presenter.PlayRecodPresenter;
import com.yixia.miaokan.presenter.WatchHistoryReported;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;

public class PlayRecordActivity extends BaseVideoDetailActivity implements OnRefreshListener, OnLoadMoreListener, PlayRecordContact.View, PlayRecodListAdapter.MyClickListener {

    @ViewInject(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;
    private PlayRecodPresenter playRecodPresenter;
    private PlayRecodListAdapter playRecodListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Cleared when a refresh or load-more request starts and restored in onRefreshFinish or
     * onLoadMoreFinish. While it is false, a new refresh only stops its spinner and load-more does
     * nothing.
     */
    private boolean canLoad = true;
    /**
     * Number of pages on screen. It is 0 before the first non-empty refresh or after clearing, set
     * to 1 by a non-empty refresh and raised by each non-empty load-more page.
     */
    private int page = 0;
    /**
     * Mirrors the adapter's items in the same order so onItemClick can map a position to its
     * channel. Every change made to the adapter's data in this class is repeated on this list.
     */
    private List<Recommend.Result.Channels> channellist;

    @Override
    protected int getContentView() {
        return R.layout.activity_playrecord;
    }

    @Override
    protected void findView() {
        super.findView();
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
    }

    @Override
    protected void setActivityPersonalStatusHeight() {
        // Posted so the recycler view has been laid out and getHeight returns its real height. The
        // status view then fills the list area minus 36dp; for example, a 1600px list at density 3
        // gives 1600 - 108 = 1492px.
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

        mHeadView.setRightButton("清空", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PlayRecordActivity.this)
                        .setTitle("提示")
                        .setMessage("你确定要清空观看历史吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                clearPlayRecord();
                            }
                        })
                        .create()
                        .show();
            }
        });
        playRecodListAdapter = new PlayRecodListAdapter(this, this);
        linearLayoutManager = new LinearLayoutManager(this);
        iRecyclerView.setLayoutManager(linearLayoutManager);
        iRecyclerView.setItemViewCacheSize(0);
        iRecyclerView.setIAdapter(playRecodListAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        // The shared status view for the loading, empty and error states is shown as the list's
        // footer.
        iRecyclerView.addFooterView(activity_personal_status);
    }

    /**
     * Asks the presenter to clear the history. Local state is reset only on status 200: page goes
     * back to 0, channellist and the adapter are emptied, the clear button is hidden and the empty
     * state is shown. Any other status keeps the list and shows a failure toast.
     */
    private void clearPlayRecord() {
        playRecodPresenter.clearPlayRecord(new RequestCallback() {
            @Override
            public void onRequestCallback(BaseModel baseMode) {
                if (baseMode.status == 200) {
                    mHeadView.setRightBtnVisible(View.GONE);
                    page = 0;
                    channellist.clear();
                    playRecodListAdapter.refreshChannel(new ArrayList<Recommend.Result.Channels>());
                    showRefreshEmpty();
                } else {
                    ToastUtils.showToast("清空播放记录失败");
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The list and the presenter are created here, so clearPlayRecord, the refresh path and
        // item clicks all depend on initData having run first.
        channellist=new ArrayList<>();
        playRecodPresenter = new PlayRecodPresenter(this);
        // Posted so the first refresh starts once the view is attached; the refresh listener then
        // loads the first page.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
    }

    @Override
    protected String setTitle() {
        return "观看历史";
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    public void onRefresh() {
        // Runs only when no other request is in flight. Otherwise the spinner is stopped at once,
        // so the pull is dropped rather than queued.
        if (canLoad) {
            canLoad = false;
            // The full-page loading state is used only for an empty list; with items present, the
            // pull header alone shows progress.
            if (playRecodListAdapter.getItemCount() == 0) {
                showRefreshLoading();
            }
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            // Always asks for page 1 with 10 items; the true flag marks the request as a refresh.
            playRecodPresenter.loadData(1, 10, true);
        } else {
            iRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // With no first page loaded there is nothing to continue from, so the footer is hidden and
        // no request is made. While canLoad is false the event is simply ignored.
        if (page < 1) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        } else if (canLoad) {
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Asks for the page after the last one shown, e.g. page 2 when page is 1. page itself
            // is raised only once that page arrives with items.
            playRecodPresenter.loadData(page + 1, 10, false);
        }
    }

    @Override
    public void onRefreshFinish(List<Recommend.Result.Channels> channels) {
        // A null list means the request failed and an empty list means there are no records. A
        // failure with nothing shown becomes the error page, whose retry restarts the refresh. A
        // failure with items shown keeps them and only shows a network error toast.
        if (channels == null && playRecodListAdapter.getItemCount() == 0) {
            mHeadView.setRightBtnVisible(View.GONE);
            showRefreshError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    iRecyclerView.setRefreshing(true);
                }
            });
        } else if (channels == null && playRecodListAdapter.getItemCount() > 0) {
            mHeadView.setRightBtnVisible(View.VISIBLE);
            UIUtils.showToast(UIUtils.getString(R.string.net_error));
            showRefreshSuccess();
        } else if (channels != null && channels.size() == 0) {
            // An empty answer while page is 0 means there is no history at all. Otherwise the
            // existing items stay and only a toast is shown.
            if (page == 0) {
                mHeadView.setRightBtnVisible(View.GONE);
                showRefreshEmpty();
            } else {
                mHeadView.setRightBtnVisible(View.VISIBLE);
                UIUtils.showToast("当前已经是最新了");
            }
        } else if (channels != null && channels.size() > 0) {
            mHeadView.setRightBtnVisible(View.VISIBLE);
            showRefreshSuccess();
            // A non-empty answer replaces both the adapter data and channellist and resets page to
            // 1, dropping any pages added by load-more.
            playRecodListAdapter.refreshChannel(channels);
            channellist.clear();
            channellist.addAll(channels);
            page = 1;
        }
        // Runs in every case, so the spinner stops and the next request is allowed.
        iRecyclerView.setRefreshing(false);
        canLoad = true;
    }

    @Override
    public void onLoadMoreFinish(List<Recommend.Result.Channels> channels) {
        // A null list means the request failed: the footer shows an error, and the error view's
        // retry calls onLoadMore again for the same page. An empty list marks the end of the
        // history.
        if (channels == null) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
            showRefreshError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onLoadMore();
                }
            });
        } else if (channels.size() == 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            playRecodListAdapter.addChannel(channels);
            channellist.addAll(channels);
            // Only a non-empty page advances the counter, so a failed or empty load-more can be
            // retried with the same page number.
            page++;
        }
        canLoad = true;
        LogUtils.e("当前的 page 是：" + page);
    }

    @Override
    public void onException(BaseModel baseModel) {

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
    public void onItemClick(View view, int position) {
        // A position of 2 or more is reduced by 2 before indexing channellist; for example,
        // position 3 reads channellist index 1.
        if (position >= 2) {
            position = position - 2;
        }
        Recommend.Result.Channels channels = channellist.get(position);
        showView(null, channels.channel.scid, 0, channels, 0, null);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void finish() {
        super.finish();
        UIUtils.backLeft2RightActivityAnimation(this);
    }

    @Override
    protected void onDestroy() {
        WatchHistoryReported.cancelTag();
        super.onDestroy();
    }
}
