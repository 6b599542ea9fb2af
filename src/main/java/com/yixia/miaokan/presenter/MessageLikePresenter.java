/*
 * Loads pages of like notifications for a LikeView, and also inherits follow and unfollow from
 * ConcernCommonPresenter. Each page goes to onRefreshFinish or onLoadMoreFinish according to
 * isRefresh. On failure the same method gets null, and then onException gets the error model.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.contract.MessageContact;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.MessageResult;

import java.util.HashMap;

public class MessageLikePresenter extends ConcernCommonPresenter implements MessageContact.Presenter {
    /**
     * This is the same object passed to the superclass, held with the LikeView type to reach its
     * message callbacks.
     */
    private MessageContact.LikeView view;

    public MessageLikePresenter(MessageContact.LikeView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void loadData(int page, int count, final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();

        params.put("page", String.valueOf(page));
        // Each page is requested with the caller's page size.
        params.put("count", String.valueOf(count));
        BaseRequest.get(params, MessageResult.Like.class, "/2/comment/alert_like.json",
                new Callback<MessageResult.Like>() {
                    @Override
                    public void onFail(BaseModel baseModel) {
                        if (isRefresh) {
                            view.onRefreshFinish(null);
                        } else {
                            view.onLoadMoreFinish(null);
                        }
                        view.onException(baseModel);
                    }

                    @Override
                    public void onSuccess(MessageResult.Like likeResult) {
                        LogUtils.e("请求成功");
                        // Only result.list is handed on, so the response must carry a result; for
                        // example, a load-more with an empty list calls onLoadMoreFinish with that
                        // empty list.
                        if (isRefresh) {
                            view.onRefreshFinish(likeResult.result.list);
                        } else {
                            view.onLoadMoreFinish(likeResult.result.list);
                        }
                    }
                }, null);
    }
}
