package com.kg.v1.card.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.share.ShareDialog;
import com.kg.v1.share.ShareInfo;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.lanveto.player.R;

/**
 * A video of the home feed (CardType KgSquarePlay), which plays in place: its cover with title
 * and length, and under it the uploader and the comment count. A tap on the cover plays the video
 * over it (the list's float player asks onPlayStateChanged where); a tap on the uploader opens
 * the uploader's page.
 */
public class KgPlaySquareCardViewImpl extends AbsPlayerCardItemView {

    private ViewGroup coverArea;
    private ImageView coverImage;
    private TextView titleText;
    private TextView durationText;
    private ImageView userImage;
    private TextView userText;
    private TextView commentText;

    public KgPlaySquareCardViewImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_square_play_card;
    }

    @Override
    protected void initViews() {
        coverArea = (ViewGroup) findViewById(R.id.square_play_cover_area);
        coverImage = (ImageView) findViewById(R.id.square_play_cover_img);
        titleText = (TextView) findViewById(R.id.square_play_title_tx);
        durationText = (TextView) findViewById(R.id.square_play_duration_tx);
        userImage = (ImageView) findViewById(R.id.square_play_user_img);
        userText = (TextView) findViewById(R.id.square_play_user_tx);
        commentText = (TextView) findViewById(R.id.square_play_comment_tx);
        coverArea.setOnClickListener(this);
        userImage.setOnClickListener(this);
        userText.setOnClickListener(this);
    }

    @Override
    protected void bindData(CardDataItem item) {
        FeedItem feed = item.getFeedItem();
        ImageLoader.getInstance().displayImage(feed.getVideo().getCoverUrl(), coverImage, ImageOptions.getCoverOptions());
        titleText.setText(feed.getVideo().getTitle());
        durationText.setText(feed.getVideo().getDuration());
        commentText.setText(getResources().getString(R.string.kg_square_comments, feed.getVideo().getCommentCount()));
        if (feed.getUser() != null) {
            userText.setText(feed.getUser().getNickName());
            ImageLoader.getInstance().displayImage(feed.getUser().getUserIcon(), userImage, ImageOptions.getAvatarOptions());
        } else {
            userText.setText(null);
            ImageLoader.getInstance().displayImage(null, userImage, ImageOptions.getAvatarOptions());
        }
    }

    @Override
    public void onClick(View v) {
        sendCardEvent(v == coverArea ? CardEventType.PLAY_VIDEO : CardEventType.ShowUserInfo);
    }

    /** The video plays over the cover. */
    @Override
    public ViewGroup onPlayStateChanged(int state) {
        return coverArea;
    }

    /** Opens the share sheet for {@code item}'s video; {@code from} is the list it was shared from. */
    public static void shareVideo(Activity activity, FeedItem item, View anchorView, int from) {
        VideoInfo video = item.getVideo();
        if (video == null) {
            return;
        }
        ShareInfo info = new ShareInfo();
        info.from = from;
        info.videoId = video.getVideoId();
        info.contentId = video.getContentId();
        info.channelId = video.getChannelId();
        info.title = video.getTitle();
        info.coverUrl = video.getCoverUrl();
        new ShareDialog(activity, info).show();
    }
}
