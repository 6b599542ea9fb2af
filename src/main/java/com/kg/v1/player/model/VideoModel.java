/*
 * Holds one video as plain fields with getters and setters and no checks, so any field stays null,
 * 0 or false until a caller sets it. Being Serializable, with only strings, ints, booleans and an
 * enum inside, lets a whole model travel as an Intent or Bundle extra.
 */
package com.kg.v1.player.model;

import java.io.Serializable;

/**
 * A video as the player and the screens around it hand it on: ids, texts, where it was opened
 * from and the statistics values that travel with it. extraId is the impression id and
 * videoTime the channel id under the names some callers use; the other doubled names read the
 * same field too.
 */
public class VideoModel implements Serializable {

    /**
     * Final and set only by the constructor, so a model never changes its type after it is made.
     */
    private final VideoType videoType;
    private String videoId;
    private String contentId;
    private String title;
    private String path;
    private String size;
    private String duration;
    private String extraInfo;
    /**
     * This field is separate from source below; setting one leaves the other unchanged.
     */
    private int sourceType;
    private int source;
    private String coverUrl;
    private String logoUrl;
    private String cateId;
    private String channelId;
    private String impressionId;
    private String recType;
    private String tag;
    private String shareUrl;
    private String playUrl;
    private String requestId;
    private String uploaderId;
    private String uploaderName;
    private String userIcon;
    private int typeFlag;
    private String reportInfo;
    private String statExtra;
    private String pageSource;
    private String playFrom;
    private String pageId;

    /** The favourite count shown by the player details, as text. */
    public String likeCount;
    public boolean liked;

    /**
     * The type is stored as given, and nothing rejects null.
     */
    public VideoModel(VideoType videoType) {
        this.videoType = videoType;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public String getVideoId() {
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

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same field as getTitle and getVideoTitle.
     */
    public String getVideoName() {
        return title;
    }

    public String getVideoTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes title, so the change shows through getTitle, getVideoName and getVideoTitle alike.
     */
    public void setVideoName(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returns duration as the same text given to setDuration, with no parsing or formatting.
     */
    public String getVideoLength() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /** A source given as text; one that is no number counts as 0. */
    public void setSource(String source) {
        // Integer.parseInt accepts only an optional sign and digits that fit an int. For example,
        // "12" gives 12, while "12a", " 12", "3000000000" and null each throw
        // NumberFormatException and so give 0.
        try {
            this.source = Integer.parseInt(source);
        } catch (NumberFormatException e) {
            this.source = 0;
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The poster and the cover are one field.
     */
    public String getPosterUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCateId() {
        return cateId;
    }

    /**
     * Returns cateId, the same value as getCateId.
     */
    public String getCategory() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * Writes cateId, so getCateId returns this value too.
     */
    public void setCategory(String cateId) {
        this.cateId = cateId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getVideoTime() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setVideoTime(String channelId) {
        this.channelId = channelId;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getExtraId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public void setExtraId(String impressionId) {
        this.impressionId = impressionId;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Returns what setPlayUrl stored, not shareUrl.
     */
    public String getVideoUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    /**
     * Returns uploaderName, the same value as getSourceName.
     */
    public String getUserName() {
        return uploaderName;
    }

    /** Where the video comes from, as the player shows it: its uploader. */
    public String getSourceName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * Stored and returned as given, with no range check.
     */
    public int getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(int typeFlag) {
        this.typeFlag = typeFlag;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    /**
     * Returns reportInfo, the same field as getReportInfo.
     */
    public String getThirdShareData() {
        return reportInfo;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    public String getStatExtra() {
        return statExtra;
    }

    /**
     * Returns statExtra, the same field as getStatExtra.
     */
    public String getThirdShareExtra() {
        return statExtra;
    }

    public void setStatExtra(String statExtra) {
        this.statExtra = statExtra;
    }

    public String getPageSource() {
        return pageSource;
    }

    public String getPlayFrom() {
        return playFrom;
    }

    public String getPageId() {
        return pageId;
    }
}
