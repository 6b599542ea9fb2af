package com.yixia.miaokan.contract;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.model.VideoDetail;

import java.util.List;

/**
 * The video detail: info with related videos, and the comments.
 */
public interface VideoInfoContract {

    interface View extends ConcernCommonContract.View {
        /** A page of comments, or null when it failed. */
        void onLoadCommentFinish(List<Comment.Result.List> comments, boolean isRefresh);

        /** The video's info, or null when it failed. */
        void onLoadRelatedVideoFinish(VideoDetail videoDetail);
    }

    interface Presenter {
        void loadRelatedVideo(int with_related, int with_hotcmt, String scid);

        void loadVideoComment(int page, int count, String scid, boolean isRefresh);

        void deleteVideoComment(String pscmtid, String scmtid, OnRequestListener<BaseModel> onRequestListener);

        void addVideoComment(String scid, String content, String suid, String pscmtid,
                             OnRequestListener<Comment.Result.List> onRequestListener);

        void addLikeComment(String suid, String scmtid);

        void cancleLikeComment(String suid, String scmtid);
    }
}
