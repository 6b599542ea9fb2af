/*
 * Carries one video's data from a feed answer and hands it to the screens and the player. Several
 * accessor names map onto one field, so a value written under one name (setLikeNum) is read back
 * under another (getSupportCount). The copy constructor duplicates a video for another screen.
 * getPlayData turns the video into the player's VideoModel by wrapping it in a fresh FeedItem.
 */
package com.kg.v1.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.player.model.VideoModel;

/**
 * A video as the feed answers send it (FeedItem's "video"). Counts are kept as the text the server
 * sends. source is not sent: the screen that opens the video sets it.
 * The screens read some fields under several names; each name below reads the one field.
 */
public class VideoInfo {

    /**
     * The main id: getVideoId and getId both return it, and the home lists match their cards to
     * like, favourite and comment events by it.
     */
    @Expose
    @SerializedName("videoId")
    private String videoId;

    /**
     * This is kept apart from videoId and is written by both setContentId and setMediaId; the home
     * lists drop disliked videos by this id, not by videoId.
     */
    @Expose
    @SerializedName("contentId")
    private String contentId;

    /**
     * Its only setter is setVideoTime.
     */
    @Expose
    @SerializedName("channelId")
    private String channelId;

    /**
     * Read as getTitle or getVideoName; setContent overwrites it.
     */
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("desc")
    private String description;

    /**
     * Kept as the text that was sent; nothing here parses it into a number.
     */
    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("size")
    private String size;

    /**
     * May be null. getCoverUrl and getLogoUrl then return null instead of failing; otherwise they
     * return the large and the small cover.
     */
    @Expose
    @SerializedName("covers")
    private Covers covers;

    @Expose
    @SerializedName("videoSources")
    private VideoSources videoSources;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("playCount")
    private String playCount;

    /**
     * The server sends this as commentNum. getCommentCount, getCommentNum, setCommentCount and
     * setCommentNum all reach this one field.
     */
    @Expose
    @SerializedName("commentNum")
    private String commentCount;

    @Expose
    @SerializedName("likeCount")
    private String likeCount;

    /**
     * The server sends this as upNum. getLikeNum and setLikeNum reach this field, not likeCount,
     * so a like num here is the up-vote count.
     */
    @Expose
    @SerializedName("upNum")
    private String supportCount;

    /**
     * The server sends this as downNum; it is also read and written as the dislike num.
     */
    @Expose
    @SerializedName("downNum")
    private String oppositionCount;

    /**
     * Also written by setExtraId. It goes into each client-show report of the home lists.
     */
    @Expose
    @SerializedName("impressionId")
    private String impressionId;

    @Expose
    @SerializedName("tag")
    private String tag;

    @Expose
    @SerializedName("typeFlag")
    private String typeFlag;

    @Expose
    @SerializedName("statExtra")
    private String statExtra;

    @Expose
    @SerializedName("reportInfo")
    private String reportInfo;

    /** What undoes the video's place in a list of the user's (favourites, likes), sent to delete it. */
    @Expose
    @SerializedName("action")
    private String action;

    private int source;

    public VideoInfo() {
    }

    /** Copy constructor: a null source leaves every field at its default. */
    public VideoInfo(VideoInfo v) {
        if (v == null) {
            return;
        }
        videoId = v.videoId;
        contentId = v.contentId;
        channelId = v.channelId;
        title = v.title;
        description = v.description;
        duration = v.duration;
        size = v.size;
        // covers gets its own Covers built from the source's covers. Every other field,
        // videoSources included, is assigned as it is, so the copy shares those objects with the
        // source.
        covers = new Covers(v.covers);
        videoSources = v.videoSources;
        userName = v.userName;
        playCount = v.playCount;
        commentCount = v.commentCount;
        likeCount = v.likeCount;
        supportCount = v.supportCount;
        oppositionCount = v.oppositionCount;
        impressionId = v.impressionId;
        tag = v.tag;
        typeFlag = v.typeFlag;
        statExtra = v.statExtra;
        reportInfo = v.reportInfo;
        action = v.action;
        // source is copied as well, so a copy keeps the value the opening screen set.
        source = v.source;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Same field as setContentId.
     */
    public void setMediaId(String contentId) {
        this.contentId = contentId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoName() {
        return title;
    }

    public void setContent(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getCoverUrl() {
        return covers == null ? null : covers.getCoverLarge();
    }

    public String getLogoUrl() {
        return covers == null ? null : covers.getCoverSmall();
    }

    public VideoSources getVideoSources() {
        return videoSources;
    }

    public String getUserName() {
        return userName;
    }

    public String getPlayCount() {
        return playCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCommentNum() {
        return commentCount;
    }

    /**
     * Both comment setters overwrite the one field. The home lists write the recounted total here
     * when a comment is added or removed.
     */
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentNum(String commentCount) {
        this.commentCount = commentCount;
    }

    /** How many users keep the video as a favourite. */
    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    /** Up-votes. */
    public String getSupportCount() {
        return supportCount;
    }

    public String getLikeNum() {
        return supportCount;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    public void setLikeNum(String supportCount) {
        this.supportCount = supportCount;
    }

    /** Down-votes. */
    public String getOppositionCount() {
        return oppositionCount;
    }

    public String getDislikeNum() {
        return oppositionCount;
    }

    public void setOppositionCount(String oppositionCount) {
        this.oppositionCount = oppositionCount;
    }

    public void setDislikeNum(String oppositionCount) {
        this.oppositionCount = oppositionCount;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getTag() {
        return tag;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public String getStatExtra() {
        return statExtra;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public String getAction() {
        return action;
    }

    /** Where the video was opened from (statistics: 1 and 11 are channel pages, 9 a link, 10 a push). */
    public int getSource() {
        return source;
    }

    public int getSourceType() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Same field as setSource.
     */
    public void setFromType(int source) {
        this.source = source;
    }

    /** The impression id under the name VideoModel gives it. */
    public void setExtraId(String impressionId) {
        this.impressionId = impressionId;
    }

    /** The channel id under the name VideoModel gives it. */
    public void setVideoTime(String channelId) {
        this.channelId = channelId;
    }

    /** The player's model of this video. */
    public VideoModel getPlayData() {
        // The item holds only this video, so nothing else from the video's original feed item,
        // such as its user or relation, reaches the model. The conversion is called with no
        // context.
        FeedItem item = new FeedItem();
        item.setVideo(this);
        return DefaultCardEventListener.toVideoModel(null, false, item);
    }
}
