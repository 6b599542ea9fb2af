/*
 * Row model for locally stored messages; LocalMessageAdapter reads and writes each field to a
 * column of the LocalMessageBean table through these getters and setters.
 */
package com.kg.v1.feed;

public class LocalMessage extends com.raizlabs.android.dbflow.structure.BaseModel {

    /**
     * The adapter's newInstance calls this no-argument constructor before filling a row from a
     * cursor.
     */
    public LocalMessage(){}

    /**
     * id maps to the autoincrement _id column; 0 marks a row not yet saved, and the adapter's
     * updateAutoIncrement stores the assigned row id here.
     */
    private int id;

    private String text;

    private int showAt;

    private String click;

    private String videoId;

    private String contentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getShowAt() {
        return showAt;
    }

    public void setShowAt(int showAt) {
        this.showAt = showAt;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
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
}
