/*
 * Holder of suid, scid and four int fields, all null or 0 until set.
 */
package com.yixia.miaokan.model;

public class UpdateIndexData {

    public String suid;
    public String scid;
    public int commentCnt;
    public int isLike;
    public int isConcern;
    public int likeCnt;

}
