/*
 * Fetches two paged lists for the follow feature through BaseRequest.get: recommended accounts to
 * follow and the video feed of followed accounts. Each request sends page and count as strings.
 * The caller's isRefresh flag decides whether results go to refresh or load-more callbacks.
 * Recommended accounts are reported to the contract View, while feed videos go to an
 * OnRequestListener passed with each call. Failures from both requests also reach
 * view.onException. The constructor gives the view to ConcernCommonPresenter and also keeps its
 * own typed reference.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.RecommendConcernContract;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.RecommendConcern;

import java.util.HashMap;
import java.util.Map;

public class RecommendConcernPresenter extends ConcernCommonPresenter implements RecommendConcernContract.Presenter {


    /**
     * Typed reference used for every View callback here; the same object is also passed to
     * ConcernCommonPresenter.
     */
    private final RecommendConcernContract.View view;

    public RecommendConcernPresenter(RecommendConcernContract.View view) {
        super(view);
        this.view = view;
    }

    @Override
    public void loadRecommendConcerns(String page, String count, final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("count", count);
        params.put("page", page);
        BaseRequest.get(params, RecommendConcern.class, "/1/follow/recommend.json", new Callback<RecommendConcern>() {
            @Override
            public void onFail(BaseModel baseModel) {
                // A failure first ends the matching refresh or load-more state and then reports
                // the error model, so the view receives both calls in that order.
                if (isRefresh) {
                    view.onRefreshRecommendConcernFail();
                } else {
                    view.onLoadMoreRecommendConcernFail();
                }
                view.onException(baseModel);
            }

            @Override
            public void onSuccess(RecommendConcern recommendConcern) {
                // The four branches cover each pairing of an empty or non-empty list with refresh
                // or load-more. For example, a load-more that returns zero items falls through to
                // the final else and calls onLoadMoreRecommendConcernIsEmpty.
                if (recommendConcern.result.list.size() > 0 && isRefresh) {
                    view.onRefreshRecommendConcernSuccess(recommendConcern.result.list);
                } else if (recommendConcern.result.list.size() == 0 && isRefresh) {
                    view.onRefreshRecommendConcernIsEmpty();
                } else if (recommendConcern.result.list.size() > 0 && !isRefresh) {
                    view.onLoadMoreRecommendConcernSuccess(recommendConcern.result.list);
                } else {
                    view.onLoadMoreRecommendConcernIsEmpty();
                }
            }
        }, null);
    }


    @Override
    public void loadConcernVideo(String page, String count,
                                 final boolean isRefresh, final OnRequestListener pagingRequestListener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("count", count);
        BaseRequest.get(params, Recommend.class, "/1/follow/feed.json",
                new Callback<Recommend>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        if (isRefresh) {
                            pagingRequestListener.onRefreshFail();
                        } else {
                            pagingRequestListener.onLoadMoreFail();
                        }
                        // Errors go to the view while paging outcomes go to the listener, so both
                        // must still be usable when the request completes.
                        view.onException(baseModel);
                    }

                    @Override
                    public void onSuccess(Recommend recommend) {
                        LogUtils.e("数据请求的结果:" + recommend.result.list.size());
                        if (recommend.result.list.size() > 0 && isRefresh) {
                            // Only the refresh path passes result.total along with the list;
                            // load-more passes the list alone.
                            pagingRequestListener.onRefreshSuccess(recommend.result.list, recommend.result.total);
                        } else if (recommend.result.list.size() == 0 && isRefresh) {
                            pagingRequestListener.onRefreshIsEmpty();
                        } else if (recommend.result.list.size() > 0 && !isRefresh) {
                            pagingRequestListener.onLoadMoreSuccess(recommend.result.list);
                        } else {
                            pagingRequestListener.onLoadMoreIsEmpty();
                        }
                    }
                }, null);
    }
}
