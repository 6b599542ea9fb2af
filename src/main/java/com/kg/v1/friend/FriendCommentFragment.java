/*
 * Lists the comments of one video, page by page with retry and with no header. Each request goes
 * to the comment-list endpoint with the video id taken from the arguments, and each answer is
 * parsed into comment cards. The fragment is on the event bus from onCreate to onDestroy.
 */
package com.kg.v1.friend;

import android.os.Bundle;
import android.view.View;

import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.comment.CommentListResponse;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.mine.BaseMessageFragment;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of a followed user's video (MineBaseActivity show_type 13, argument
 * comment_video_id), page by page. A login reloads them, since they show what the signed-in user
 * supported.
 */
public class FriendCommentFragment extends BaseMessageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It registers here rather than with the view, so a login posted while the view is gone
        // still reaches it; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getTitle() {
        return R.string.kg_friend_comment_title;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
        // The event can arrive while the fragment is detached; then the reload is skipped.
        if (isAdded()) {
            reloadData();
        }
    }

    @Override
    protected List<CardDataItem> parse(String response) {
        CommentListResponse comments = CardParser.parseCommentList(response);
        // An answer that cannot be parsed gives null, not an empty list.
        return comments == null ? null : comments.getCommentCards();
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // With no arguments, or no comment_video_id in them, videoId is sent as an empty string
        // instead of failing.
        params.put("videoId", getArguments() == null ? "" : getArguments().getString("comment_video_id", ""));
        return params;
    }

    @Override
    public String getRequestUri() {
        return ApiUrls.COMMENT_LIST_URL;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected View createHeaderView() {
        return null;
    }
}
