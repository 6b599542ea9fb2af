/*
 * Serves a user's profile page: it fetches the profile data for a suid, pages through that user's
 * posted videos, and keeps follow and unfollow from ConcernCommonPresenter. Timeline results reach
 * the view through four outcome methods, chosen by isRefresh and by whether the list is empty.
 * Profile data goes to an OnRequestListener passed with each call instead of the view.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.PersonalInfoContract;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.PersonalResult;
import com.yixia.miaokan.model.Recommend;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoPresenter extends ConcernCommonPresenter implements PersonalInfoContract.Presenter {
    /**
     * Held with the PersonalInfoContract type, and the same object is also the superclass's view,
     * so follow callbacks reach it too.
     */
    private final PersonalInfoContract.View view;

    public PersonalInfoPresenter(PersonalInfoContract.View view) {
        super(view);
        this.view = view;
    }

    @Override
    public void getPersonalWork(String page, String count, String suid, final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("suid", suid);
        params.put("page", page);
        params.put("count", count);
        BaseRequest.get(params, Recommend.class, "/1/user/timeline.json",
                new Callback<Recommend>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        if (isRefresh) {
                            view.onRefreshFail();
                        } else {
                            view.onLoadMoreFail();
                        }
                        view.onException(baseModel);
                    }

                    @Override
                    public void onSuccess(Recommend recommend) {
                        // Exactly one of the four branches fires; for example, a refresh returning
                        // 0 videos calls onRefreshIsEmpty, and a load-more returning 5 calls
                        // onLoadMoreSuccess with those 5.
                        if (isRefresh && recommend.result.list.size() > 0) {
                            view.onRefreshSuccess(recommend.result.list);
                        } else if (isRefresh && recommend.result.list.size() == 0) {
                            view.onRefreshIsEmpty();
                        } else if (!isRefresh && recommend.result.list.size() > 0) {
                            view.onLoadMoreSuccess(recommend.result.list);
                        } else if (!isRefresh && recommend.result.list.size() == 0) {
                            view.onLoadMoreIsEmpty();
                        }
                    }
                }, null);
    }

    @Override
    public void getPersonalInfo(String suid, final OnRequestListener<PersonalResult> onRequestListener) {
        Map<String, String> params = new HashMap<>();

        params.put("suid", suid);
        BaseRequest.get(params, PersonalResult.class, "/1/user/info.json",
                new Callback<PersonalResult>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        onRequestListener.onRequestError(baseModel);
                    }

                    @Override
                    public void onSuccess(PersonalResult personalResult) {
                        onRequestListener.onRequestSuccess(personalResult);
                    }
                }, null);
    }

    /**
     * Only delegates to the inherited implementation, so follow and unfollow behave as in
     * ConcernCommonPresenter.
     */
    @Override
    public void addConcerns(String suid) {
        super.addConcerns(suid);
    }

    @Override
    public void cancleConcern(String suid) {
        super.cancleConcern(suid);
    }

}
