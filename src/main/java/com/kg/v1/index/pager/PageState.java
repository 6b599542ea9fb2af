/*
 * Holds a page index starting at 0 and a timestamp that callers set.
 */
package com.kg.v1.index.pager;

public class PageState {
    public int index = 0;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
