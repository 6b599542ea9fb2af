/*
 * Plain record with two strings that start empty and two longs that start at zero.
 */
package com.yixia.baselibrary;

/**
 * 浏览记录
 */
public class WatchRecord {
    public String scid = "";
    public String mUrl = "";
    public long length;
    public long duration;
}
