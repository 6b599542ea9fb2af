/*
 * Event reporting a favorite or unfavorite of one item or of a list of items.
 */
package com.kg.v1.eventbus;

import java.util.List;

/**
 * 收藏事件
 */

public class FavoriteEvent {
    /** 0：默认 */
    public int source = 0;
    /**
     * The constructor used sets either extraId or extraIds; the other stays null.
     */
    private boolean isFavorite;
    private String extraId;
    private List<String> extraIds;

    public FavoriteEvent(boolean isFavorite, String extraId) {
        this.isFavorite = isFavorite;
        this.extraId = extraId;
    }

    public FavoriteEvent(boolean isFavorite, List<String> extraIds) {
        this.isFavorite = isFavorite;
        // The list reference is kept as passed, so later changes by the caller show through here.
        this.extraIds = extraIds;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public String getExtraId() {
        return extraId;
    }

    public List<String> getExtraIds() {
        return extraIds;
    }

    @Override
    public String toString() {
        return "FavoriteEvent{" +
                "isFavorite=" + isFavorite +
                ", extraId='" + extraId + '\'' +
                '}';
    }
}
