/*
 * Pair of cover strings read from the JSON keys "580x326" and "172x120" into coverLarge and
 * coverSmall.
 */
package com.kg.v1.feed;

/**
 * 封面数据
 */
public class Covers {


    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("580x326")
    private String coverLarge;//大封面

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("172x120")
    private String coverSmall;//小封面


    public String getCoverLarge() {
        return coverLarge;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public Covers() {

    }

    /**
     * A null source leaves both covers null; otherwise both strings are shared with the source,
     * which is harmless since String is immutable.
     */
    public Covers(Covers cover) {
        if (cover == null) {
            return;
        }
        coverLarge = cover.coverLarge;
        coverSmall = cover.coverSmall;
    }
}
