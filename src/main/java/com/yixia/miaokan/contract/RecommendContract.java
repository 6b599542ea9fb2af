package com.yixia.miaokan.contract;

import com.yixia.miaokan.model.Recommend;

import java.util.List;

/**
 * A channel's feed, page by page.
 */
public interface RecommendContract {

    interface View extends ConcernCommonContract.View {
        /** The first page, or null when it failed. */
        void onRefreshFinish(List<Recommend.Result.Channels> channels);

        /** The next page, or null when it failed. */
        void onLoadMoreFinish(List<Recommend.Result.Channels> channels);

        /** The channel's key sent as the feed's category. */
        String getCategory();
    }

    interface Presenter {
        void loadData(int page, int count, String category, boolean isRefresh);
    }
}
