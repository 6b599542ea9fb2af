/*
 * Loads the user's play history page by page and can clear it, and also inherits follow and
 * unfollow from ConcernCommonPresenter. loadData routes each page to the view's refresh or
 * load-more finish method according to isRefresh, passing null on failure before onException.
 * clearPlayRecord hands both outcomes to one RequestCallback.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.contract.PlayRecordContact;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.Recommend;

import java.util.HashMap;

public class PlayRecodPresenter extends ConcernCommonPresenter implements PlayRecordContact.Presenter {
    /**
     * This is the same object as the superclass view, kept with the PlayRecordContact type for the
     * history callbacks.
     */
    private PlayRecordContact.View view;

    public PlayRecodPresenter(PlayRecordContact.View view) {
        super(view);
        this.view = view;
    }

    @Override
    public void loadData(int page, int count, final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();

        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(10));
        BaseRequest.get(params, Recommend.class, "/1/history/feed.json",
                new Callback<Recommend>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        // The finish callback receives null on failure, so the view has to handle
                        // a null list.
                        if (isRefresh) {
                            view.onRefreshFinish(null);
                        } else {
                            view.onLoadMoreFinish(null);
                        }
                        view.onException(baseModel);
                    }

                    @Override
                    public void onSuccess(Recommend playRecordResult) {
                        LogUtils.e("请求成功");
                        // Only result.list is passed on, so an empty history reaches the view as
                        // an empty list, not as a separate empty callback.
                        if (isRefresh) {
                            view.onRefreshFinish(playRecordResult.result.list);
                        } else {
                            view.onLoadMoreFinish(playRecordResult.result.list);
                        }
                    }
                }, null);
    }

    /**
     * Clearing sends a GET with no parameters. Both paths call onRequestCallback, so the caller
     * tells success from failure only by the model it gets.
     */
    public void clearPlayRecord(final RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();
        BaseRequest.get(params, BaseModel.class, "/1/history/clean.json",
                new Callback<BaseModel>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        LogUtils.e("请求失败：" + "result_msg: " + baseModel.msg);
                        requestCallback.onRequestCallback(baseModel);
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        LogUtils.e("请求成功");
                        requestCallback.onRequestCallback(baseModel);
                    }
                }, null);
    }
}
