/*
 * Top-level feed reply parsed from JSON: the video list, two ad lists typed AdItem and OtherAdItem
 * under "ads" and "adsOther", a nested MomentFeed under "moment", and an "impressionId" string.
 * There are no setters, so every field holds what Gson read, or null when its key is missing.
 */
package com.kg.v1.feed;

import com.kg.v1.ad.model.AdItem;
import com.kg.v1.ad.model.OtherAdItem;
import java.util.List;

public class FeedResponse {


    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("videos")
    private List<FeedItem> videos;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ads")
    private List<AdItem> ads;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("adsOther")
    private List<OtherAdItem> adsOther;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("moment")
    private MomentFeed moment;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("impressionId")
    private String impressionId;

    public List<FeedItem> getVideos() {
        return videos;
    }

    public List<AdItem> getAds() {
        return ads;
    }

    public String getImpressionId() {
        return impressionId;
    }


    public List<OtherAdItem> getAdsOther() {
        return adsOther;
    }

    public MomentFeed getMoment() {
        return moment;
    }

}
