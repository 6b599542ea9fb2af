package com.kg.v1.card.view;

import android.app.Activity;
import android.view.View;

import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.share.ShareDialog;
import com.kg.v1.share.ShareInfo;

/**
 * The share of a video card of a playing list: the video's share sheet.
 */
public class KgPlaySquareCardViewImpl {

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
