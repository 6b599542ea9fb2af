package com.kg.v1.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's avatar picture as the server sends it ("userIcons").
 */
public class UserIcons implements Serializable {

    @Expose
    @SerializedName("url")
    private String url;

    public UserIcons() {
    }

    /** Copy constructor: a null source leaves the url null. */
    public UserIcons(UserIcons icons) {
        if (icons != null) {
            url = icons.url;
        }
    }

    public String getUrl() {
        return url;
    }
}
