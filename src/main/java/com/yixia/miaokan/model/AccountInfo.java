/*
 * Response model for an account: result holds the user's ids, profile text, status, counters in
 * EventCnt and MediaCnt, extra profile fields in Ext, and a list of SSO entries.
 */
package com.yixia.miaokan.model;

import com.google.gson.annotations.SerializedName;
import com.yixia.baselibrary.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountInfo extends BaseModel {
    public Result result;

    public AccountInfo(int code, String message) {
        super(code, message);
    }

    /** Serializable with its nested types, as MessageResult.MessageItem carries it. */
    public static class Result implements Serializable {

        public String suid;
        public String icon;
        public String oldicon;
        public String nick;
        public String phone;
        public String token;
        public int status;
        public EventCnt eventCnt;
        public Ext ext;
        public MediaCnt mediaCnt;
        public ArrayList<SSO> sso;

        public static class Ext implements Serializable {
            public String desc;
            public String area;
            public int gender;
            public String cover;
        }

        public static class MediaCnt implements Serializable {
            public int total;
            /**
             * Gson reads the JSON key "public" into publicX, since public is a Java keyword.
             */
            @SerializedName("public")
            public int publicX;
        }

        public static class EventCnt implements Serializable {
            public int follow;
            public int fans;
        }
    }

    public class SSO implements Serializable {
        public String mode;

        /**
         * Equality is by mode alone, so contains or indexOf on sso matches any entry with the same
         * mode; o must be an SSO and mode must be non-null.
         */
        @Override
        public boolean equals(Object o) {
            return mode.equals(((SSO)o).mode);
        }
    }
}
