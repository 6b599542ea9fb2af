package com.kg.v1.global;

import android.os.SystemClock;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.feed.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts how long each video card of a category list is on screen ("client show"). calculate()
 * is handed the cards now in view: a card coming into view starts its show, a card no longer in
 * it ends its show; stopCalculate() ends every show, as when the list leaves the screen.
 */
public class ClientShowHelper {

    /** A show that ended: the video, its category, and how long it was in view. */
    public static class Show {
        public final VideoInfo video;
        public final String categoryId;
        public final long duration;

        Show(VideoInfo video, String categoryId, long duration) {
            this.video = video;
            this.categoryId = categoryId;
            this.duration = duration;
        }
    }

    private String categoryId;
    private String categoryTitle;
    private final Map<String, VideoInfo> inView = new HashMap<>();
    private final Map<String, Long> since = new HashMap<>();
    private final List<Show> shows = new ArrayList<>();

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void calculate(List<CardItemView> cards) {
        Map<String, VideoInfo> now = new HashMap<>();
        for (CardItemView card : cards) {
            CardDataItem item = card.getCardDataItem();
            if (item != null && item.getFeedItem() != null && item.getFeedItem().getVideo() != null) {
                VideoInfo video = item.getFeedItem().getVideo();
                now.put(video.getVideoId(), video);
            }
        }
        for (String id : new ArrayList<>(inView.keySet())) {
            if (!now.containsKey(id)) {
                end(id);
            }
        }
        for (Map.Entry<String, VideoInfo> e : now.entrySet()) {
            if (!inView.containsKey(e.getKey())) {
                inView.put(e.getKey(), e.getValue());
                since.put(e.getKey(), SystemClock.elapsedRealtime());
            }
        }
    }

    public void stopCalculate() {
        for (String id : new ArrayList<>(inView.keySet())) {
            end(id);
        }
    }

    /** The shows ended so far, oldest first. */
    public List<Show> getShows() {
        return shows;
    }

    private void end(String id) {
        VideoInfo video = inView.remove(id);
        shows.add(new Show(video, categoryId, SystemClock.elapsedRealtime() - since.remove(id)));
    }
}
