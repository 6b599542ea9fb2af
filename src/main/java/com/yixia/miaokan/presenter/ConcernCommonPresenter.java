/*
 * Issues follow, unfollow and paged-list requests through BaseRequest, and routes the results
 * either to the ConcernCommonContract.View given at construction or to an OnRequestListener passed
 * with each call. Following and unfollowing share one endpoint and differ only in the action
 * value, "post" or "delete". Each outcome callback gets the suid back, so the view knows which
 * user the result is for. The two list loaders make one of four listener calls, chosen by the
 * isRefresh flag and by whether the returned list is empty. Subclasses pass their own views to the
 * constructor and reuse these methods.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.ConcernCommonContract;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.Praise;
import com.yixia.miaokan.model.RecommendConcern;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 关注或取关
 */
public class ConcernCommonPresenter implements ConcernCommonContract.Presenter {
    /**
     * Receives every view callback; it is set once in the constructor and shared by all requests
     * this instance makes, including those made by subclasses that call super.
     */
    private final ConcernCommonContract.View view;

    public ConcernCommonPresenter(ConcernCommonContract.View view) {
        this.view = view;
    }

    /**
     * The callbacks capture suid, so success and failure report the same id that was sent; on
     * failure the view gets onConcernFail first and then onException with the server's model.
     */
    @Override
    public void addConcerns(final String suid) {
        Map<String, String> params = new HashMap<>();
        params.put("suid", suid);
        params.put("action", "post");
        BaseRequest.post(params, BaseModel.class, "/1/follow/exec.json",
                new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        view.onConcernFail(suid);
                        view.onException(baseModel);
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        view.onConcernSucess(suid);
                    }
                }, null);
    }

    /**
     * Unlike addConcerns, a failed unfollow only calls onCancleConcernFail and does not pass the
     * error model to onException.
     */
    @Override
    public void cancleConcern(final String suid) {
        Map<String, String> params = new HashMap<>();
        params.put("suid", suid);
        params.put("action", "delete");
        BaseRequest.post(params, BaseModel.class, "/1/follow/exec.json",
                new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        view.onCancleConcernFail(suid);
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        view.onCancleConcernSuccess(suid);
                    }
                }, null);
    }

    /**
     * All paging values arrive as strings and go into the query unchanged. isRefresh is not sent
     * to the server; it only chooses which listener methods fire, and on failure the view's
     * onException runs after the listener's fail call.
     */
    @Override
    public void loadConcerns(String suid, String page, String count, String refresh, String refresh_time, boolean isRefresh, final OnRequestListener onRequestListener) {
        Map<String, String> params = new HashMap<>();
        params.put("suid", suid);
        params.put("page", page);
        params.put("count", count);
        params.put("refresh", refresh);
        params.put("refresh_time", refresh_time);
        BaseRequest.get(params, RecommendConcern.class, "/1/follow/friends.json",
                new Callback<RecommendConcern>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        if (isRefresh) {
                            onRequestListener.onRefreshFail();
                        } else {
                            onRequestListener.onLoadMoreFail();
                        }
                        view.onException(baseModel);
                    }

                    @Override
                    public void onSuccess(RecommendConcern recommendConcern) {
                        // Exactly one branch fires, because the size is either above zero or zero;
                        // for example, isRefresh false with 0 items ends in onLoadMoreIsEmpty. The
                        // chain reads result.list without a null check, so the response must carry
                        // a list.
                        if (isRefresh && recommendConcern.result.list.size() > 0) {
                            onRequestListener.onRefreshSuccess(recommendConcern.result.list);
                        } else if (isRefresh && recommendConcern.result.list.size() == 0) {
                            onRequestListener.onRefreshIsEmpty();
                        } else if (!isRefresh && recommendConcern.result.list.size() > 0) {
                            onRequestListener.onLoadMoreSuccess(recommendConcern.result.list);
                        } else if (!isRefresh && recommendConcern.result.list.size() == 0) {
                            onRequestListener.onLoadMoreIsEmpty();
                        }
                    }
                }, null);
    }

    /**
     * Uses the same refresh and load-more dispatch as loadConcerns, but for the likes on one
     * comment, keyed by scmtid, and it hands requestTag to BaseRequest where the other calls pass
     * null.
     */
    @Override
    public void loadPraiseCommentDetail(String scmtid, String page, String count, boolean isRefresh, final OnRequestListener onRequestListener, Object requestTag) {
        Map<String, String> params = new HashMap<>();
        params.put("scmtid", scmtid);
        params.put("page", page);
        params.put("count", count);
        BaseRequest.get(params, Praise.class, "/2/comment/comment_like_list.json?",
                new Callback<Praise>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        if (isRefresh) {
                            onRequestListener.onRefreshFail();
                        } else {
                            onRequestListener.onLoadMoreFail();
                        }
                        view.onException(baseModel);
                    }

                    @Override
                    public void onSuccess(Praise praise) {
                        if (isRefresh && praise.result.list.size() > 0) {
                            onRequestListener.onRefreshSuccess(praise.result.list);
                        } else if (isRefresh && praise.result.list.size() == 0) {
                            onRequestListener.onRefreshIsEmpty();
                        } else if (!isRefresh && praise.result.list.size() > 0) {
                            onRequestListener.onLoadMoreSuccess(praise.result.list);
                        } else if (!isRefresh && praise.result.list.size() == 0) {
                            onRequestListener.onLoadMoreIsEmpty();
                        }
                    }
                }, requestTag);
    }
}
