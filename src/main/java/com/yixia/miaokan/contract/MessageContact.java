/*
 * Declares two list views that share the follow callbacks, one paging comment alerts and one
 * paging like items, an action for the hosting screen to swap between them, and a paging loader.
 */
package com.yixia.miaokan.contract;

import com.yixia.miaokan.model.MessageResult;

import java.util.List;

/**
 * The messages screen: comment alerts and like alerts, and switching between them.
 */
public interface MessageContact {

    interface CommentView extends ConcernCommonContract.View {
        /**
         * The comment alerts arrive as a whole MessageResult.Comment, not as a list.
         */
        void onRefreshFinish(MessageResult.Comment data);

        void onLoadMoreFinish(MessageResult.Comment data);
    }

    interface LikeView extends ConcernCommonContract.View {
        void onRefreshFinish(List<MessageResult.MessageItem> likes);

        void onLoadMoreFinish(List<MessageResult.MessageItem> likes);
    }

    interface MessageAction {
        void switchCommentFragment();

        void switchLikeFragment(int newLikeCount);
    }

    interface Presenter {
        void loadData(int page, int count, boolean isRefresh);
    }
}
