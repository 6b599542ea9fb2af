package com.yixia.miaokan.contract;

/**
 * The follow tab: the recommended users while following nobody, else the followed users' feed.
 */
public interface ConcernContract {

    interface View extends RecommendConcernContract.View {
    }

    interface Presenter extends RecommendConcernContract.Presenter {
    }
}
