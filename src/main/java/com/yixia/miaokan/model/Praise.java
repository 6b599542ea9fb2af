/*
 * Response model for a list of users, each List entry holding the user's fields directly, with Ext
 * profile text and EventCnt and MediaCnt counters. The nested List shadows java.util.List, hence
 * the qualified type on list.
 */
package com.yixia.miaokan.model;

import com.google.gson.annotations.SerializedName;
import com.yixia.baselibrary.base.BaseModel;

public class Praise extends BaseModel {
    public Result result;

    public Praise(int code, String message) {
        super(code, message);
    }

    public static class Result {

        public int total;
        public java.util.List<List> list;

        public static class List {
            public String suid;
            public String icon;
            public String oldicon;
            public String nick;
            /**
             * The annotation keeps the JSON key "status" while the field is named statusX; the
             * value is read as a string.
             */
            @SerializedName("status")
            public String statusX;
            public Ext ext;
            public EventCnt eventCnt;
            public MediaCnt mediaCnt;

            public static class Ext {
                public String desc;
                public String area;
                public String gender;
                public String cover;
            }

            public static class MediaCnt {
                public int total;
                // 公开视频数
                @SerializedName("public")
                public int publicX;
            }

            public static class EventCnt {
                //粉丝数
                public int fans;
                //关注数
                public int follow;

            }
        }
    }
}
