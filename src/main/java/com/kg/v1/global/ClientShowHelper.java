package com.kg.v1.global;

import android.os.SystemClock;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts how long each video card of a category list is on screen ("client show"). calculate()
 * is handed the cards now in view: a card coming into view starts its show, a card no longer in
 * it ends its show; stopCalculate() ends every show, as when the list leaves the screen. Each
 * show that ends is reported with its time in view (StatisticsManager.reportClientShow).
 */
public class ClientShowHelper {

    private String categoryId;
    private String categoryTitle;
    private final Map<String, VideoInfo> inView = new HashMap<>();
    private final Map<String, Long> since = new HashMap<>();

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

    /** A show ended: reported with how long the card was in view. */
    private void end(String id) {
        VideoInfo video = inView.remove(id);
        long duration = SystemClock.elapsedRealtime() - since.remove(id);
        StatisticsManager.getInstance().reportClientShow(id, categoryId, video.getContentId(),
                String.valueOf(video.getSourceType()), video.getImpressionId(), String.valueOf(duration), null);
    }
}
