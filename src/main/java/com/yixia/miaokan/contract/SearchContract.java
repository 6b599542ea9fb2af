/*
 * Declares the search list view, which shares the follow callbacks and gets the suggestion list or
 * its failure model and each results page as a SearchResult, an action to run a search or show the
 * video view, and a keyword pager.
 */
package com.yixia.miaokan.contract;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.model.SearchBean;
import com.yixia.miaokan.model.SearchResult;

import java.util.List;

/**
 * Search: suggestions, results, and the screen that switches between them.
 */
public interface SearchContract {

    interface View extends ConcernCommonContract.View {
        void loadSearchListSuccess(List<SearchBean> searchBeanList);

        void loadSearchListFailed(BaseModel baseModel);

        void onRefreshFinish(SearchResult searchResult);

        void onLoadMoreFinish(SearchResult searchResult);
    }

    interface SearchAction {
        void getSearchResult(String keyword);

        void showVideoView();
    }

    interface Presenter {
        void loadData(int page, String keyword, boolean isRefresh);
    }
}
