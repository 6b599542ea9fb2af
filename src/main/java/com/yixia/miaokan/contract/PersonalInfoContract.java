/*
 * Declares the profile view, which shares the follow callbacks and hears of each timeline page as
 * success, failure or emptiness, and a presenter that pages a user's works and fetches the
 * profile.
 */
package com.yixia.miaokan.contract;

import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.model.PersonalResult;
import com.yixia.miaokan.model.Recommend;

import java.util.List;

/**
 * A user's profile and timeline.
 */
public interface PersonalInfoContract {

    interface View extends ConcernCommonContract.View {
        void onRefreshSuccess(List<Recommend.Result.Channels> channels);

        void onRefreshFail();

        void onRefreshIsEmpty();

        void onLoadMoreSuccess(List<Recommend.Result.Channels> channels);

        void onLoadMoreFail();

        void onLoadMoreIsEmpty();
    }

    interface Presenter {
        void getPersonalWork(String page, String count, String suid, boolean isRefresh);

        /**
         * The profile comes back through the given listener, not through the View.
         */
        void getPersonalInfo(String suid, OnRequestListener<PersonalResult> onRequestListener);
    }
}
