/*
 * Describes one pager page (URL, title, index, category id, type, last update time) and carries it
 * through Android Parcels. writeToParcel and the Parcel constructor must handle the six fields in
 * the same order: pageUrl, pageTitle, pageIndex, cateId, type, lastUpdateTime. Changing the order
 * on one side only shifts every later value into the wrong field. CREATOR is what the platform
 * uses to rebuild instances from a Parcel.
 */
package com.kg.v1.index.pager;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {


    public int pageIndex;
    public String cateId;
    public String type;
    public String pageTitle;
    /**
     * Starts as an empty string, but an instance rebuilt from a Parcel gets whatever was written,
     * including null.
     */
    public String lastUpdateTime = "";
    private String pageUrl;

    public PageInfo() {

    }

    public PageInfo(Parcel src) {
        pageUrl = src.readString();
        pageTitle = src.readString();
        pageIndex = src.readInt();
        cateId = src.readString();
        type = src.readString();
        lastUpdateTime = src.readString();
    }

    public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {

        public PageInfo createFromParcel(Parcel src) {
            return new PageInfo(src);
        }

        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst,
                              int flags) {
        dst.writeString(pageUrl);
        dst.writeString(pageTitle);
        dst.writeInt(pageIndex);
        dst.writeString(cateId);
        dst.writeString(type);
        dst.writeString(lastUpdateTime);
    }

    @Override
    public String toString() {
        // Renders each field as name : value separated by spaces, for example pageIndex : 2; null
        // fields print as null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pageUrl")
                .append(" : ")
                .append(pageUrl)
                .append(" ")
                .append("pageTitle")
                .append(" : ")
                .append(pageTitle)
                .append(" ")
                .append("pageIndex")
                .append(" : ")
                .append(pageIndex)
                .append(" ")
                .append("cateId")
                .append(" : ")
                .append(cateId)
                .append(" ")
                .append("type")
                .append(" : ")
                .append(type)
                .append(" ")
                .append("lastUpdateTime")
                .append(" : ")
                .append(lastUpdateTime);
        return stringBuilder.toString();
    }
}
