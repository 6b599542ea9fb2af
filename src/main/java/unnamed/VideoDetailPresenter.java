/*
 * Gives the video detail screen a presenter by reusing VideoInfoPresenter's requests under the
 * screen's own names. Loading results come back through ViewBridge to the DetailView. Sending and
 * deleting a comment report to the listener the caller passes instead. Follow results reach
 * ViewBridge, whose methods for them are empty, so the screen hears nothing of them.
 */
package unnamed;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.VideoInfoContract;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.model.VideoDetail;
import com.yixia.miaokan.presenter.VideoInfoPresenter;

import java.util.List;

/**
 * The video detail screen's presenter: the requests of the detail overlay's VideoInfoPresenter
 * (info, comments, follows, likes), answered to a VideoDetailContract.DetailView. Its requests are
 * tagged with it.
 */
public class VideoDetailPresenter extends VideoInfoPresenter {

    public VideoDetailPresenter(VideoDetailContract.DetailView view) {
        // The bridge is built before the superclass exists, so the screen's view is wrapped here
        // and becomes VideoInfoPresenter's view.
        super(new ViewBridge(view));
    }

    public void loadVideoDetail(int withRelated, int withHotComments, String scid) {
        // The answer arrives as onLoadRelatedVideoFinish and is passed on as onVideoDetailLoaded.
        loadRelatedVideo(withRelated, withHotComments, scid);
    }

    public void loadComments(int page, int count, String scid, boolean isNew) {
        // isNew travels to VideoInfoPresenter and returns as isRefresh in onLoadCommentFinish,
        // which the screen receives as isNew.
        loadVideoComment(page, count, scid, isNew);
    }

    public void followUser(String suid) {
        // Success or failure arrives in ViewBridge's follow methods, which are empty, so the
        // screen is not told of either.
        addConcerns(suid);
    }

    public void unfollowUser(String suid) {
        cancleConcern(suid);
    }

    public void likeVideo(String scid) {
        addLikeVideo(scid);
    }

    public void unlikeVideo(String scid) {
        cancleLikeVideo(scid);
    }

    public void likeComment(String scmtid) {
        addLikeComment("", scmtid);
    }

    public void unlikeComment(String scmtid) {
        cancleLikeComment("", scmtid);
    }

    /** A comment on scid, or with parentId (not empty) a reply to that comment. */
    public void sendComment(String scid, String content, String parentId, OnRequestListener<Comment.Result.List> listener) {
        // The new comment, or the failure, goes to listener, not to the DetailView.
        addVideoComment(scid, content, "", parentId, listener);
    }

    public void deleteComment(String scmtid, OnRequestListener<BaseModel> listener) {
        // The outcome goes only to listener.
        deleteVideoComment("", scmtid, listener);
    }

    /** Hands VideoInfoPresenter's answers on to the screen. */
    private static class ViewBridge implements VideoInfoContract.View {
        private final VideoDetailContract.DetailView view;

        ViewBridge(VideoDetailContract.DetailView view) {
            this.view = view;
        }

        @Override
        public void onLoadCommentFinish(List<Comment.Result.List> comments, boolean isRefresh) {
            // isRefresh, which is true for a first page, becomes the screen's isNew.
            view.onCommentsLoaded(comments, isRefresh);
        }

        @Override
        public void onLoadRelatedVideoFinish(VideoDetail videoDetail) {
            view.onVideoDetailLoaded(videoDetail);
        }

        @Override
        public void onConcernSucess(String suid) {
        }

        @Override
        public void onConcernFail(String suid) {
        }

        @Override
        public void onCancleConcernSuccess(String suid) {
        }

        @Override
        public void onCancleConcernFail(String suid) {
        }

        @Override
        public void onException(BaseModel baseModel) {
            // The model's msg is the text the screen shows as its error.
            view.showError(baseModel.msg);
        }
    }
}
