package com.kg.v1.share;

import java.io.Serializable;

/**
 * What is shared (a video or a user page) and where the share started, read by the share dialogs
 * and the share statistics.
 */
public class ShareInfo implements Serializable {

    /** The page the share started on, and the page type of the "more" sheet. */
    public int from;
    public int fromPage;
    public int pageType;
    /** 0 a video, 16 and 17 the sheet's special kinds of item. */
    public int type;
    /** 1 a user page. */
    public int shareType;
    /** 1 WeChat moments, 0 a WeChat chat. */
    public int shareTo;
    public int shareMode;
    public int shareStyle;
    /** Where the video was opened from, as in VideoModel.getSource(). */
    public int source;

    public String id;
    public String videoId;
    public String sourceVideoId;
    public String videoKey;
    public String contentId;
    public String cateId;
    public String category;
    public String channelId;
    public String impressionId;
    public String requestId;
    public String recType;
    public String videoName;
    public String title;
    public String description;
    public String tag;
    public String coverUrl;
    public String thumbUrl;
    public String imageUrl;
    public String url;
    public String shareUrl;
    public String playUrl;
    public String downloadUrl;
    public String downloadTitle;
    public String downloadCover;
    public String authorId;
    public String authorName;
    public String extraData1;
    public String extraData2;

    public int dislikeCount;
    public boolean disliked;
    public boolean favorited;
    public boolean followed;
    public boolean showCollect;
    public boolean showDownload;
    public boolean showDislike;
    public boolean allowCollect;
    public boolean allowReport;
    public boolean allowDownload;
}
