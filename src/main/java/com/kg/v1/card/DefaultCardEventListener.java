package com.kg.v1.card;

import android.app.Activity;
import android.content.Intent;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.mine.PlayHistoryFragment;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.webview.SimpleFragmentActivity;

/**
 * What a card list does with its cards' events unless a screen does otherwise: a tapped video
 * opens in the player, a tapped user opens the user's page, and each other event goes to a hook a
 * screen overrides. The comment hooks come in two layers: onSupportClick, onDetailsClick and
 * onReplyClick, which by default hand on to the comment or reply hooks below them.
 */
public class DefaultCardEventListener implements CardEventListener {

    /** The screen that shows one fragment, and the number of the user page fragment in it. */
    public static final String FRAGMENT_ACTIVITY = SimpleFragmentActivity.class.getName();
    static final int FRAGMENT_USER_PAGE = 74502;

    protected final Activity activity;

    public DefaultCardEventListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardEvent(CardDataItem cardDataItem, CardEvent event) {
        dispatchCardEvent(cardDataItem, event);
    }

    protected void dispatchCardEvent(CardDataItem item, CardEvent event) {
        CardItemView view = event.getCardView();
        switch (event.getEventType()) {
            case ShowUserInfo:
                onStopDataRequest();
                showUserInfo(item);
                break;
            case CLICK_FOLLOW_USER:
                onFollowClick(item);
                break;
            case SELECT_ITEM:
                onCardSelected(item);
                break;
            case UN_SELECT_ITEM:
                onCardUnselected(item);
                break;
            case PLAY_VIDEO:
                onPlayVideo(item, event);
                break;
            case AUTO_PLAY:
                onAutoPlay(item, view);
                break;
            case FRIEND_VIDEO_PLAY:
                onFriendVideoPlay(item, view);
                break;
            case EXPAND_MORE:
                onExpandMore();
                break;
            case COLLAPSE_MORE:
                onCollapseMore();
                break;
            case COMMENT_ADD:
                onStartDataRequest();
                break;
            case COMMENT_SUPPORT:
            case COMMENT_CANCEL_SUPPORT:
                onSupportClick(item);
                break;
            case COMMENT_DISPLAY_DETAILS:
                onDetailsClick(item);
                break;
            case COMMENT_REPLY_REPLY:
                onReplyClick(item, event);
                break;
            case OPERATE_COMMENT_REPLY:
                onCommentContentClick(item, event);
                break;
            default:
                break;
        }
    }

    /** Opens the page of the card's user, or of the author of its video or comment. */
    protected void showUserInfo(CardDataItem item) {
        FeedUser user = item.getUser();
        if (user == null && item.getFeedItem() != null) {
            user = item.getFeedItem().getUser();
        }
        if (user == null && item.getCommentBean() != null) {
            user = new FeedUser();
            user.setUserId(item.getCommentBean().getUserId());
            user.setNickName(item.getCommentBean().getNickName());
        }
        if (user == null || activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, FRAGMENT_ACTIVITY);
        intent.putExtra("fragmentWho", FRAGMENT_USER_PAGE);
        intent.putExtra("paramsForUser", user);
        intent.putExtra("followSate", item.isFollowed());
        activity.startActivity(intent);
    }

    /** Plays the card's video in the player. */
    protected void onPlayVideo(CardDataItem item, CardEvent event) {
        onStopDataRequest();
        playVideo(activity, false, item.getFeedItem());
    }

    /** A video card of a playing list is to play in place. */
    protected void onAutoPlay(CardDataItem item, CardItemView view) {
    }

    /** A friend's video card is to play in place. */
    protected void onFriendVideoPlay(CardDataItem item, CardItemView view) {
    }

    /** A comment input opens over the list: what plays in it pauses. */
    protected void onStartDataRequest() {
    }

    /** The list leaves for another screen or another video: what plays in it stops. */
    protected void onStopDataRequest() {
    }

    protected void onFollowClick(CardDataItem item) {
    }

    protected void onCardSelected(CardDataItem item) {
    }

    protected void onCardUnselected(CardDataItem item) {
    }

    protected void onExpandMore() {
    }

    protected void onCollapseMore() {
    }

    protected void onSupportClick(CardDataItem item) {
        onSupportComment(item);
    }

    protected void onDetailsClick(CardDataItem item) {
        if (item.getCardType() == CardType.CommentReply) {
            onCommentReplyClick(item);
        } else {
            onCommentClick(item);
        }
    }

    protected void onReplyClick(CardDataItem item, CardEvent event) {
        if (item.getCardType() == CardType.CommentReply) {
            onReplyCommentReply(item, event);
        } else {
            onReplyComment(item, event);
        }
    }

    protected void onSupportComment(CardDataItem item) {
    }

    protected void onCommentClick(CardDataItem item) {
    }

    protected void onCommentReplyClick(CardDataItem item) {
    }

    protected void onReplyComment(CardDataItem item, CardEvent event) {
    }

    protected void onReplyCommentReply(CardDataItem item, CardEvent event) {
    }

    protected void onCommentContentClick(CardDataItem item, CardEvent event) {
    }

    /**
     * Opens {@code item}'s video in the player; {@code fromOutside} when a link or a notification
     * opened it rather than a screen of the app. Nothing happens without a video.
     */
    public static void playVideo(Activity activity, boolean fromOutside, FeedItem item) {
        VideoModel video = toVideoModel(activity, fromOutside, item);
        if (video != null && activity != null) {
            PlayHistoryFragment.record(item);
            StatisticsManager.getInstance().reportClickPlay(video, 0);
            activity.startActivity(new Intent(activity, PlayerActivityV2.class)
                    .putExtra(PlayerActivityV2.EXTRA_VIDEO, video)
                    .putExtra(PlayerActivityV2.EXTRA_FROM_OUTSIDE, fromOutside));
        }
    }

    /** The player's model of {@code item}'s video; null without a video. */
    public static VideoModel toVideoModel(Activity activity, boolean fromOutside, FeedItem item) {
        if (item == null || item.getVideo() == null) {
            return null;
        }
        VideoInfo video = item.getVideo();
        VideoModel model = new VideoModel(VideoType.OnlineVideo);
        model.setVideoId(video.getVideoId());
        model.setContentId(video.getContentId());
        model.setTitle(video.getTitle());
        model.setCoverUrl(video.getCoverUrl());
        model.setLogoUrl(video.getLogoUrl());
        model.setDuration(video.getDuration());
        model.setSize(video.getSize());
        model.setChannelId(video.getChannelId());
        model.setImpressionId(video.getImpressionId());
        model.setSource(video.getSource());
        model.setTag(video.getTag());
        model.setStatExtra(video.getStatExtra());
        model.setReportInfo(video.getReportInfo());
        model.setTypeFlag("1".equals(video.getTypeFlag()) ? 1 : 0);
        if (video.getVideoSources() != null && video.getVideoSources().getVideoUrls() != null
                && !video.getVideoSources().getVideoUrls().isEmpty()) {
            model.setPlayUrl(video.getVideoSources().getVideoUrls().get(0).getUrl());
        }
        model.likeCount = video.getLikeCount();
        if (item.getRelation() != null) {
            model.liked = item.getRelation().isFavorite();
        }
        if (item.getReason() != null) {
            model.setRecType(item.getReason().getRecType());
        }
        if (item.getUser() != null) {
            model.setUploaderId(item.getUser().getUserId());
            model.setUploaderName(item.getUser().getNickName());
            model.setUserIcon(item.getUser().getUserIcon());
        }
        return model;
    }
}
