/*
 * Holds one share row's icon resource, title and target SharePlatform.
 */
package com.kg.v1.share;

public class ShareItem {
    public int iconRes;
    public String title;
    public SharePlatform platform;
}
