/*
 * Plain holder for a tip: an int code, message, subtitle and title strings and a Tips.TipType; it
 * has no Gson annotations.
 */
package com.kg.v1.feed;

import com.kg.v1.view.Tips;

public class TipData {

    public int code;

    public String message;

    public String subtitle;

    public Tips.TipType tip;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Tips.TipType getTip() {
        return tip;
    }

    public void setTip(Tips.TipType tip) {
        this.tip = tip;
    }

    /**
     * title is public with no getter or setter, so it is read and written directly.
     */
    public String title;
}
