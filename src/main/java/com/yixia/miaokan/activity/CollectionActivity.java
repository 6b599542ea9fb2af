/*
 * Shows the user's collected channels in a pull-to-refresh, load-more list and lets them check and
 * delete entries in an edit mode. The presenter fetches pages of ten and answers through
 * onChannelsLoaded, onMoreChannelsLoaded, onDeleteResult and onError, which keep the channels list
 * in step with the adapter's rows. The loading flag lets one fetch run at a time: onRefresh and
 * onLoadMore clear it and both load callbacks set it back. page counts the pages shown, and
 * selectedIds holds the scids checked while editing.
 */
package com.yixia.miaokan.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.DeleteCollection;
import com.yixia.miaokan.model.Recommend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ApiErrorEvent;
import unnamed.ChannelAdapter;
import unnamed.ChannelItemHelper;
import unnamed.CollectionPresenter;
import unnamed.RetryCallback;

public class CollectionActivity extends BaseVideoDetailActivity implements ChannelAdapter.ChannelAdapterListener, ChannelItemHelper.ChannelCheckListener, OnLoadMoreListener, OnRefreshListener {


    @ViewInject(R.id.iRecyclerView)
    IRecyclerView recyclerView;
    @ViewInject(R.id.delete_layout)
    RelativeLayout deleteLayout;
    @ViewInject(R.id.select_btn)
    Button selectButton;

    private LoadMoreFooterView footerView;

    private CollectionPresenter presenter;
    private ChannelAdapter adapter;
    /**
     * Mirrors the adapter's rows in the same order, so a position from onItemCheckChanged indexes
     * straight into it.
     */
    private List<Recommend.Result.Channels> channels;
    /**
     * Keyed by scid, with the row index at the moment of checking as the value; only the keys are
     * used to count the selection and to build the delete request.
     */
    private HashMap<String, Integer> selectedIds;

    private boolean editMode;
    /**
     * True means no fetch is pending and a new one may start.
     */
    private boolean loading = true;
    private LinearLayoutManager layoutManager;

    /**
     * Stays 0 until a refresh returns rows, then becomes 1; onLoadMore asks for page + 1, so after
     * one refresh the next request is page 2.
     */
    private int page = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView() {
        super.initView();
        x.view().inject(this);
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
    }

    @Override
    protected void setActivityPersonalStatusHeight() {
        // Posted so the list has been measured; the status view's minimum height becomes the list
        // height minus 36dp.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                activity_personal_status.setMinimumHeight(recyclerView.getHeight() -UIUtils.dip2px(36));
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter = new ChannelAdapter(this, this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setIAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        recyclerView.addFooterView(activity_personal_status);
    }

    @Override
    protected void initData() {
        super.initData();
        channels = new ArrayList<>();
        selectedIds = new HashMap<>();
        presenter = new CollectionPresenter(this);

        // Posted until after layout, so the first load starts through the refresh indicator and
        // reaches onRefresh.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
            }
        });
    }

    @Override
    protected String setTitle() {
        return "收藏";
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mHeadView.setRightButton("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit toggle does nothing while no collections are listed.
                if (channels == null || channels.size() <= 0) return;
                if (editMode) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
            }
        });

        mHeadView.setLeftButton(R.mipmap.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void enterEditMode() {
        editMode = true;
        deleteLayout.setVisibility(View.VISIBLE);
        adapter.setEditMode(true);
        mHeadView.setRightButton("完成");
        // Refresh and load more are switched off so the rows, and the positions stored in
        // selectedIds, cannot change while the user is selecting.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    private void exitEditMode() {
        editMode = false;
        deleteLayout.setVisibility(View.GONE);
        adapter.setEditMode(false);
        mHeadView.setRightButton("编辑");
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        selectButton.setText("全选");
        // Empties the selection so the next edit session starts with nothing checked.
        selectedIds.clear();
    }

    @Override
    public void onRefresh() {
        // Rejects a refresh while editing or while a fetch is pending, stopping the indicator that
        // the gesture already started.
        if (editMode || !loading) {
            recyclerView.setRefreshing(false);
            return;
        }
        loading = false;
        if(adapter.getItemCount()==0)
        {
            showRefreshLoading();
        }
        footerView.setStatus(LoadMoreFooterView.Status.GONE);
        // A refresh always asks for page 1 with ten items; the true flag separates it from a
        // load-more request.
        presenter.loadCollections(1, 10, true);
    }

    @Override
    public void onLoadMore() {
        if (editMode) return;
        // With page 0 no refresh has returned rows yet, so there is nothing to continue from and
        // the footer stays hidden.
        if (page < 1) {
            footerView.setStatus(LoadMoreFooterView.Status.GONE);
            return;
        }
        if (!loading) return;
        loading = false;
        footerView.setStatus(LoadMoreFooterView.Status.LOADING);
        presenter.loadCollections(page + 1, 10, false);
    }

    /**
     * Handles four cases: null with an empty list shows the error screen, whose retry restarts the
     * refresh; null with rows kept shows a network toast; an empty list shows the empty screen
     * when page is 0, and otherwise a toast while the old rows stay; a non-empty list replaces the
     * rows and resets page to 1. Every case then stops the indicator and allows the next fetch.
     */
    @Override
    public void onChannelsLoaded(List<Recommend.Result.Channels> data) {
        if(data==null && adapter.getItemCount()==0){
            mHeadView.setRightBtnVisible(View.GONE);
            showRefreshError(new RetryCallback<Void>() {
                @Override
                public void call(Void t) {
                    recyclerView.setRefreshing(true);
                }
            });
        }
        else if(data==null&&adapter.getItemCount()>0){
            mHeadView.setRightBtnVisible(View.VISIBLE);
            UIUtils.showToast(UIUtils.getString(R.string.net_error));
            showRefreshSuccess();
        }
        else if (data != null && data.size() == 0) {
            if(page == 0){
                mHeadView.setRightBtnVisible(View.GONE);
                showRefreshEmpty();
            }else{
                mHeadView.setRightBtnVisible(View.VISIBLE);
                UIUtils.showToast("当前已经是最新了");
            }
        }
        else if (data != null && data.size() > 0) {
            mHeadView.setRightBtnVisible(View.VISIBLE);
            showRefreshSuccess();
            adapter.refreshList(data);
            channels.clear();
            channels.addAll(data);
            page = 1;
        }
        recyclerView.setRefreshing(false);
        loading = true;
    }

    @Override
    public void onMoreChannelsLoaded(List<Recommend.Result.Channels> data) {
        // On failure the footer shows an error and the retry calls onLoadMore again; page is
        // unchanged, so the same page is requested.
        if (data == null) {
            footerView.setStatus(LoadMoreFooterView.Status.ERROR);
            showRefreshError(new RetryCallback<Void>() {
                @Override
                public void call(Void t) {
                    onLoadMore();
                }
            });
        } else if (data.size() == 0) {
            footerView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            footerView.setStatus(LoadMoreFooterView.Status.GONE);
            adapter.addList(data);
            channels.addAll(data);
            // page advances only when rows arrive, e.g. page 1 requests page 2 and becomes 2 on
            // success.
            page++;
        }
        loading = true;
        LogUtils.i("当前的 page 是：" + page);
    }

    @Override
    public void onDeleteResult(DeleteCollection data) {
        // Only the scids the server returns in its result list are removed from channels, so rows
        // it did not confirm stay listed.
        ArrayList<DeleteCollection.DeleteItem> list = data.result.list;
        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                DeleteCollection.DeleteItem one = list.get(j);
                for (int i = 0; i < channels.size(); i++) {
                    Recommend.Result.Channels item = channels.get(i);
                    if (item.channel.scid.equals(one.scid)) channels.remove(item);
                }
            }
            adapter.refreshList(channels);
            exitEditMode();

            // When every row is gone, page drops to 0 so onLoadMore will not ask for page 1 before
            // a refresh.
            if (channels == null || channels.size() <= 0) {
                page = 0;
                showRefreshEmpty();
            }
        } else {
            // Even with no confirmed deletions, the adapter is redrawn from channels and edit mode
            // is left.
            adapter.refreshList(channels);
            exitEditMode();
        }
    }

    @Override
    public void onError(ApiErrorEvent event) {
        ToastUtils.showToast(event.msg);
    }

    @Event(value = {R.id.delete_btn, R.id.select_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_btn:
                deleteSelected();
                break;
            case R.id.select_btn:
                // The button toggles: once the selection covers as many entries as there are rows
                // it clears them all, otherwise it checks every row.
                if (selectedIds.size() >= channels.size()) {
                    deselectAll();
                } else {
                    selectAll();
                }
                break;
        }
    }

    public void selectAll() {
        for (int i = 0; i < channels.size(); i++) {
            // Rebuilds the map from every row, overwriting any earlier entry for the same scid.
            selectedIds.put(channels.get(i).channel.scid, i);
        }
        selectButton.setText("全不选");
        adapter.selectAll();
    }

    public void deselectAll() {
        selectedIds.clear();
        selectButton.setText("全选");
        adapter.deselectAll();
    }

    private void deleteSelected() {
        if (selectedIds != null && selectedIds.size() > 0) {
            // Joins the selected scids with a trailing comma, e.g. two keys a and b give "a,b,";
            // key order follows the HashMap, not the list.
            StringBuffer sb = new StringBuffer();
            Set<String> set = selectedIds.keySet();
            for (String key : set) {
                sb.append(key);
                sb.append(",");
            }
            presenter.deleteCollections(sb.toString());
        } else {
            ToastUtils.showToast("请选择需要删除的内容");
        }
    }

    @Override
    public void onItemCheckChanged(int position, boolean checked) {
        // The position must be valid in channels, which holds as long as the adapter shows the
        // same rows in the same order.
        Recommend.Result.Channels item = channels.get(position);
        if (editMode) {
            if (checked) {
                selectedIds.put(item.channel.scid, position);
            } else {
                // Removes this row's scid through the key set's iterator, which drops the matching
                // map entry.
                if (selectedIds.containsKey(item.channel.scid)) {
                    Set<String> set = selectedIds.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(item.channel.scid)) {
                            iterator.remove();
                        }
                    }
                }
            }
            // The label offers "deselect all" only when every row is checked, comparing the count
            // of distinct scids to the row count.
            if (selectedIds.size() >= channels.size()) {
                selectButton.setText("全不选");
            } else {
                selectButton.setText("全选");
            }
        } else {
            // Outside edit mode a tap opens the video detail for that channel through the base
            // class's showView.
            showView(null, item.channel.scid, 0, item, 0, null);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The left-to-right transition is applied right after finishing, so every exit path uses
        // it.
        UIUtils.backLeft2RightActivityAnimation(this);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a second press closes the screen.
        if(editMode){
            exitEditMode();
        }else{
            super.onBackPressed();
        }
    }

}
