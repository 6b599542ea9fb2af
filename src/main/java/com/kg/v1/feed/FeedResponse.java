package com.kg.v1.feed;

import com.kg.v1.ad.model.AdItem;
import com.kg.v1.ad.model.OtherAdItem;
import java.util.List;

/**
 * One feed response. Every getter returns the stored list or object itself; each one is null when
 * not set.
 */
public class FeedResponse {


    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "videos")
    private List<FeedItem> videos;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "ads")
    private List<AdItem> ads;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "adsOther")
    private List<OtherAdItem> adsOther;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "moment")
    private MomentFeed moment;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "impressionId")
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
