/*
 * Backs a search screen with three sources: paged full-text results, keyword suggestions from the
 * server, and a search history stored on the device and read through SearchUtils. Full-text
 * results go to the refresh or load-more finisher chosen by isRefresh, with null signalling
 * failure. Suggestions and history share loadSearchListSuccess and loadSearchListFailed, so the
 * view shows either source through the same pair of callbacks.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.contract.SearchContract;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.SearchBean;
import com.yixia.miaokan.model.SearchListResult;
import com.yixia.miaokan.model.SearchResult;
import com.yixia.miaokan.utils.SearchUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPresenter extends ConcernCommonPresenter implements SearchContract.Presenter {

    private SearchContract.View view;


    public SearchPresenter(SearchContract.View view) {
        super(view);
        this.view = view;
    }


    @Override
    public void loadData(int page, String keyword, final boolean isRefresh) {
        LogUtils.e("请求的参数...." + page + "---" + keyword);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The page size is fixed at 10 and is not supplied by the caller.
        params.put("count", String.valueOf(10));
        params.put("keyword", keyword);
        BaseRequest.get(params, SearchResult.class, "/1/search/fulltext.json", new Callback<SearchResult>() {
            @Override
            public void onFail(BaseModel baseModel) {
                if (isRefresh) {
                    view.onRefreshFinish(null);
                } else {
                    view.onLoadMoreFinish(null);
                }
                view.onException(baseModel);
            }

            @Override
            public void onSuccess(SearchResult searchResult) {
                LogUtils.e("请求成功");
                if (isRefresh) {
                    // The whole SearchResult is passed on rather than just a list, so the view
                    // unpacks it.
                    view.onRefreshFinish(searchResult);
                } else {
                    view.onLoadMoreFinish(searchResult);
                }
            }
        }, null);
    }


    /**
     * 加载搜索排行榜
     */
    public void searchRanklist(String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        BaseRequest.get(params, SearchListResult.class, "/1/search/fullsuggest.json", new Callback<SearchListResult>() {
            @Override
            public void onFail(BaseModel baseModel) {
                // The failed model is handed over whole, the same way loadSearchRecord reports an
                // empty history.
                view.loadSearchListFailed(baseModel);
            }

            @Override
            public void onSuccess(SearchListResult searchListResult) {
                LogUtils.e("请求成功");
                view.loadSearchListSuccess(searchListResult.result.list);
            }
        }, null);
    }


    /**
     * 加载搜索记录
     */
    public void loadSearchRecord() {
        // History needs no request. A null or empty list is reported as a failure, using a
        // BaseModel built here with code 200 and the message for no search records.
        ArrayList<SearchBean> recordlist = SearchUtils.getSearchList();
        if (recordlist != null && recordlist.size() > 0) {
            view.loadSearchListSuccess(recordlist);
        } else {
            BaseModel baseModel = new BaseModel(200, "无搜索记录");
            view.loadSearchListFailed(baseModel);
        }
    }
}
