package com.yixia.miaokan.contract;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.callback.OnRequestListener;

/**
 * Follow and unfollow users, the followed users' list and a comment's likers. Every screen's view
 * that a ConcernCommonPresenter subclass serves extends this View.
 */
public interface ConcernCommonContract {

    interface View {
        void onConcernSucess(String suid);

        void onConcernFail(String suid);

        void onCancleConcernSuccess(String suid);

        void onCancleConcernFail(String suid);

        void onException(BaseModel baseModel);
    }

    interface Presenter {
        void addConcerns(String suid);

        void cancleConcern(String suid);

        void loadConcerns(String suid, String page, String count, String refresh, String refresh_time,
                          boolean isRefresh, OnRequestListener onRequestListener);

        void loadPraiseCommentDetail(String scmtid, String page, String count, boolean isRefresh,
                                     OnRequestListener onRequestListener, Object requestTag);
    }
}
