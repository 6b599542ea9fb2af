/*
 * Declares a view told of each page of recommended users as success, failure or emptiness, on top
 * of the follow callbacks, and a presenter that pages those users and the followed users' videos.
 */
package com.yixia.miaokan.contract;

import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.model.RecommendConcern;

import java.util.List;

/**
 * Users recommended to follow, and the feed of the followed users' videos.
 */
public interface RecommendConcernContract {

    interface View extends ConcernCommonContract.View {
        void onRefreshRecommendConcernSuccess(List<RecommendConcern.Result.List> userList);

        void onRefreshRecommendConcernFail();

        void onRefreshRecommendConcernIsEmpty();

        void onLoadMoreRecommendConcernSuccess(List<RecommendConcern.Result.List> userList);

        void onLoadMoreRecommendConcernFail();

        void onLoadMoreRecommendConcernIsEmpty();
    }

    interface Presenter {
        void loadRecommendConcerns(String page, String count, boolean isRefresh);

        /**
         * The video feed's pages go to the given listener rather than to the View, which has no
         * video callbacks.
         */
        void loadConcernVideo(String page, String count, boolean isRefresh, OnRequestListener pagingRequestListener);
    }
}
