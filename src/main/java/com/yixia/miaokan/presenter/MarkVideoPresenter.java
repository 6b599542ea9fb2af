/*
 * Loads pages of the user's liked videos through a GET with token, page and count. Each page goes
 * to the view as a refresh result or a load-more result, depending on isRefresh.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.contract.MarkVideoContract;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.Recommend;

import java.util.HashMap;

/**
 * @desc 喜欢的视频列表
 */
public class MarkVideoPresenter implements MarkVideoContract.Presenter {
    private final MarkVideoContract.View view;

    public MarkVideoPresenter(MarkVideoContract.View view) {
        this.view = view;
    }

    @Override
    public void loadLikedVideo(String token, String page, String count, boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();

        params.put("token", token);
        params.put("page", page);
        params.put("count", count);
        BaseRequest.get(params, Recommend.class, "/1/like/feed.json",
                new Callback<Recommend>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        // On failure the matching finish callback still runs, with null instead of
                        // a list, before onException gets the error model, so the view must accept
                        // null here.
                        if (isRefresh) {
                            view.onRefreshFinish(null);
                        } else {
                            view.onLoadMoreFinish(null);
                        }
                        view.onException(baseModel);
                    }

                    @Override
                    public void onSuccess(Recommend recommend) {
                        // Unlike the listener-based loaders, this passes an empty list on as is
                        // instead of reporting it through a separate empty callback.
                        if (isRefresh) {
                            view.onRefreshFinish(recommend.result.list);
                        } else {
                            view.onLoadMoreFinish(recommend.result.list);
                        }
                    }
                }, null);
    }
}
