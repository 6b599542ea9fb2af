/*
 * Loads pages of comment notifications and marks a notification as read, and also inherits follow
 * and unfollow from ConcernCommonPresenter through the same view. loadData sends the page number
 * and page size as strings and routes the result by isRefresh. markAsRead posts the message id
 * with type "comment" and ignores the outcome.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.contract.MessageContact;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.MessageResult;

import java.util.HashMap;

public class MessageCommentPresenter extends ConcernCommonPresenter implements MessageContact.Presenter {
    /**
     * This is the same object given to the superclass, kept here with the narrower CommentView
     * type to reach the message callbacks.
     */
    private MessageContact.CommentView view;

    public MessageCommentPresenter(MessageContact.CommentView view) {
        super(view);
        this.view = view;
    }


    @Override
    public void loadData(int page, int count, final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();

        // The ints are converted with String.valueOf, so page 2 with count 20 goes out as "2" and
        // "20".
        params.put("page", String.valueOf(page));
        // Each page is requested with the caller's page size.
        params.put("count", String.valueOf(count));
        BaseRequest.get(params, MessageResult.Comment.class, "/2/comment/alert_comment.json",
                new Callback<MessageResult.Comment>() {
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
                    public void onSuccess(MessageResult.Comment commentResult) {
                        LogUtils.e("请求成功");
                        if (isRefresh) {
                            // The whole response model goes to the view here, while the
                            // like-message loader passes only its list.
                            view.onRefreshFinish(commentResult);
                        } else {
                            view.onLoadMoreFinish(commentResult);
                        }
                    }
                }, null);
    }

    public void markAsRead(String messageId) {
        HashMap<String, String> params = new HashMap<>();

        params.put("msg_id", messageId);
        params.put("type", "comment");
        // Both callbacks are empty, so nothing is reported back to the caller whether the update
        // succeeds or fails.
        BaseRequest.post(params, AccountInfo.class, "/2/comment/alert_update.json",
                new Callback<AccountInfo>() {
                    @Override
                    public void onFail(BaseModel baseModel) {

                    }

                    @Override
                    public void onSuccess(AccountInfo baseModel) {

                    }
                }, null);
    }
}
