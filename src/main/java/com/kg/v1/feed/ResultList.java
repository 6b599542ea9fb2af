package com.kg.v1.feed;

import java.util.List;

/**
 * Wraps the "result" array of a reply as a list of RelatedItem, null when the key is missing.
 */
public class ResultList {
    @com.google.gson.annotations.SerializedName("result")
    @com.google.gson.annotations.Expose
    private List<RelatedItem> result;

    public List<RelatedItem> getResult() {
        return result;
    }

}
