/*
 * Declares the watch-history view, which gets first and later pages along with the follow
 * callbacks, and a presenter loading a page by number and size.
 */
package com.yixia.miaokan.contract;

import com.yixia.miaokan.model.Recommend;

import java.util.List;

/**
 * The watch history.
 */
public interface PlayRecordContact {

    interface View extends ConcernCommonContract.View {
        void onRefreshFinish(List<Recommend.Result.Channels> channels);

        void onLoadMoreFinish(List<Recommend.Result.Channels> channels);
    }

    interface Presenter {
        void loadData(int page, int count, boolean isRefresh);
    }
}
