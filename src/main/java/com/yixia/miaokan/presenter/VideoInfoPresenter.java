/*
 * Builds request parameters for a video's detail page and sends them through BaseRequest. Each
 * asynchronous reply becomes a call either on the VideoInfoContract.View or on an
 * OnRequestListener that the caller supplies. Video info and the comment list report to the view,
 * with null meaning failure. Comment delete, post and detail report to the listener, while comment
 * like and unlike ignore the reply. Video likes go unchanged to a LikeVideoPresenter owned by this
 * presenter, and the presenter itself is the last argument of every request.
 */
package com.yixia.miaokan.presenter;

import android.text.TextUtils;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.NetUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.LikeVideoContract;
import com.yixia.miaokan.contract.VideoInfoContract;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.model.CommentDetail;
import com.yixia.miaokan.model.CommentResult;
import com.yixia.miaokan.model.VideoDetail;

import java.util.HashMap;

public class VideoInfoPresenter extends ConcernCommonPresenter implements VideoInfoContract.Presenter, LikeVideoContract.Presenter {
    /**
     * Kept here as well as passed to super, so the anonymous callbacks can reach view methods such
     * as onLoadRelatedVideoFinish and onException.
     */
    private final VideoInfoContract.View view;

    private final LikeVideoPresenter likeVideoPresenter;

    public VideoInfoPresenter(VideoInfoContract.View view) {
        super(view);
        this.view = view;

        // Created once per presenter; addLikeVideo and cancleLikeVideo delegate to it instead of
        // sending their own requests.
        this.likeVideoPresenter = new LikeVideoPresenter();
    }

    @Override
    public void loadRelatedVideo(final int with_related, final int with_hotcmt, final String scid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scid", String.valueOf(scid));
        params.put("with_hotcmt", String.valueOf(with_hotcmt));
        params.put("with_related", String.valueOf(with_related));
        BaseRequest.get(params, VideoDetail.class, "/1/video/info.json", new Callback<VideoDetail>() {

            @Override
            public void onFail(BaseModel baseModel) {
                // Failure reaches the view as a null VideoDetail, so onLoadRelatedVideoFinish has
                // to accept null.
                view.onLoadRelatedVideoFinish(null);
            }

            @Override
            public void onSuccess(VideoDetail videoDetail) {
                view.onLoadRelatedVideoFinish(videoDetail);
            }
        }, this);
    }

    @Override
    public void loadVideoComment(final int page, int count, final String scid, final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("scid", String.valueOf(scid));
        BaseRequest.get(params, Comment.class, "/2/comment/comment_list.json", new Callback<Comment>() {

            @Override
            public void onFail(BaseModel baseModel) {
                // isRefresh is echoed back unchanged on both paths so the view can tell a refresh
                // reply from a next-page reply; on failure the list is null.
                view.onLoadCommentFinish(null, isRefresh);
            }

            @Override
            public void onSuccess(Comment comment) {
                // Only the nested result.list is handed on; the rest of the Comment reply is
                // dropped here.
                view.onLoadCommentFinish(comment.result.list, isRefresh);
            }
        }, this);
    }

    @Override
    public void deleteVideoComment(final String pscmtid, String scmtid, final OnRequestListener<BaseModel> onRequestListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scmtid", scmtid);
        BaseRequest.post(params, BaseModel.class, "/2/comment/comment_delete.json", new Callback<BaseModel>() {

            @Override
            public void onFail(BaseModel baseModel) {
                onRequestListener.onRequestError(baseModel);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                onRequestListener.onRequestSuccess(baseModel);
            }
        }, this);
    }

    /**
     * /2/comment/comment_post.json
     */
    @Override
    public void addVideoComment(String scid, String content, String suid, String pscmtid, final OnRequestListener<Comment.Result.List> onRequestListener) {
        HashMap<String, String> params = new HashMap<>();
        // pscmtid must be non-null because trim is called on it; a blank or whitespace-only value
        // leaves the parameter out, otherwise the untrimmed value is sent.
        if (!TextUtils.isEmpty(pscmtid.trim())) {
            params.put("pscmtid", pscmtid);
        }


        params.put("content", content);
        params.put("scid", String.valueOf(scid));
        params.put("suid", suid);


        // The network check comes first. With no connection only onNoNetWork fires and nothing is
        // sent. Otherwise onHasNetWork fires, followed by exactly one of onRequestError or
        // onRequestSuccess when the post completes.
        if (!NetUtils.hasDataConnection(UIUtils.getContext())) {
            onRequestListener.onNoNetWork();
        } else {
            onRequestListener.onHasNetWork();
            BaseRequest.post(params, CommentResult.class, "/2/comment/comment_post.json", new Callback<CommentResult>() {

                @Override
                public void onFail(BaseModel baseModel) {
                    onRequestListener.onRequestError(baseModel);
                }

                @Override
                public void onSuccess(CommentResult commentResult) {
                    // The listener gets the result field of the CommentResult, not the whole
                    // reply.
                    onRequestListener.onRequestSuccess(commentResult.result);
                }
            }, this);
        }
    }

    @Override
    public void addLikeComment(String suid, String scmtid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scmtid", scmtid);
        // Like and unlike share this endpoint; only action differs, "post" here and "delete" in
        // cancleLikeComment.
        params.put("action", "post");
        params.put("suid", suid);
        BaseRequest.post(params, BaseModel.class, "/2/comment/comment_like_exec.json", new Callback<BaseModel>() {

            // Both callbacks are empty, so the caller never learns whether the like went through.
            @Override
            public void onFail(BaseModel baseModel) {


            }

            @Override
            public void onSuccess(BaseModel baseModel) {
            }
        }, this);
    }

    @Override
    public void cancleLikeComment(String suid, String scmtid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scmtid", scmtid);
        params.put("action", "delete");
        params.put("suid", suid);
        BaseRequest.post(params, BaseModel.class, "/2/comment/comment_like_exec.json", new Callback<BaseModel>() {

            @Override
            public void onFail(BaseModel baseModel) {

            }

            @Override
            public void onSuccess(BaseModel baseModel) {
            }
        }, this);
    }


    /**
     * 获取评论详情
     */
    public void loadCommentDetail(String page, String count, final String scmtid, final boolean isRefresh, final OnRequestListener<CommentDetail> onRequestListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scmtid", scmtid);
        params.put("page", page);
        params.put("count", count);
        BaseRequest.get(params, CommentDetail.class, "/2/comment/comment_feed.json", new Callback<CommentDetail>() {

            @Override
            public void onFail(BaseModel baseModel) {
                // isRefresh picks the listener pair, either onRefreshSuccess/onRefreshFail or
                // onLoadMoreSuccess/onLoadMoreFail; failures carry scmtid so the caller knows
                // which comment thread failed.
                if (isRefresh) {
                    onRequestListener.onRefreshFail(scmtid);
                } else {
                    onRequestListener.onLoadMoreFail(scmtid);
                }
                // A failure is reported twice, to the listener and then to the view's onException;
                // a success goes only to the listener.
                view.onException(baseModel);
            }

            @Override
            public void onSuccess(CommentDetail commentDetail) {
                if (isRefresh) {
                    onRequestListener.onRefreshSuccess(commentDetail);
                } else {
                    onRequestListener.onLoadMoreSuccess(commentDetail);
                }
            }
        }, this);
    }

    @Override
    public void addLikeVideo(String scid) {
        likeVideoPresenter.addLikeVideo(scid);
    }

    @Override
    public void cancleLikeVideo(String scid) {
        likeVideoPresenter.cancleLikeVideo(scid);
    }
}
