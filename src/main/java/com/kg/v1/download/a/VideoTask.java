package com.kg.v1.download.a;

import com.kg.v1.download.d.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video saved for offline play, keyed by its video id. Without a URL, VideoTaskHandler looks the
 * video up on the server first (address, title, cover, length).
 */
public class VideoTask extends DownloadTask {

    private String contentId;
    private String coverUrl;
    private String duration;
    private int from;

    public VideoTask(String videoId) {
        super(videoId);
    }

    public String getVideoId() {
        return getKey();
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /** The screen the download was asked from (DownloadLauncher's from). */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson().put("contentId", contentId).put("cover", coverUrl)
                .put("duration", duration).put("from", from);
    }

    @Override
    public void read(JSONObject o) {
        super.read(o);
        contentId = o.optString("contentId", null);
        coverUrl = o.optString("cover", null);
        duration = o.optString("duration", null);
        from = o.optInt("from");
    }
}
