/*
 * Pairs the liked-videos view, which takes a first page, a further page or an error model, with a
 * presenter that loads one page by token; page and count are strings here.
 */
package com.yixia.miaokan.contract;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.model.Recommend;

import java.util.List;

/**
 * The videos the user liked.
 */
public interface MarkVideoContract {

    interface View {
        void onRefreshFinish(List<Recommend.Result.Channels> channels);

        void onLoadMoreFinish(List<Recommend.Result.Channels> channels);

        void onException(BaseModel baseModel);
    }

    interface Presenter {
        void loadLikedVideo(String token, String page, String count, boolean isRefresh);
    }
}
