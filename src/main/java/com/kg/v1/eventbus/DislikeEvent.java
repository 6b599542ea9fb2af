/*
 * Event holding either the ids of a disliked feed item or a flag for showing a cover view; each
 * constructor fills only its own fields.
 */
package com.kg.v1.eventbus;

/**
 * Feed吐槽
 */

public class DislikeEvent {
    private String extraId;
    private String impressionId;
    private String contentId;
    private boolean isShowCoverView;
    public DislikeEvent(String extraId, String impressionId, String contentId) {
        this.extraId = extraId;
        this.impressionId = impressionId;
        this.contentId = contentId;
    }

    /**
     * The three ids stay null here, and the id constructor leaves this flag false.
     */
    public DislikeEvent(boolean isShowCoverView) {
        this.isShowCoverView = isShowCoverView;
    }

    public boolean isShowCoverView() {
        return isShowCoverView;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * Only extraId is printed.
     */
    @Override
    public String toString() {
        return "DislikeEvent{" +
                "extraId='" + extraId + '\'' +
                '}';
    }
}
