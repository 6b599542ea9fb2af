package unnamed;

import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.model.VideoDetail;

import java.util.List;

/**
 * The video detail screen (VideoDetailActivity) as its presenter, VideoDetailPresenter, sees it.
 */
public interface VideoDetailContract {
    interface DetailView {
        /** The video with its related videos and hot comments, or null when it failed. */
        void onVideoDetailLoaded(VideoDetail videoDetail);

        /** A page of comments (isNew: the first page), or null when it failed. */
        void onCommentsLoaded(List<Comment.Result.List> comments, boolean isNew);

        void showMessage(String message);

        void showError(String errorMsg);
    }
}
