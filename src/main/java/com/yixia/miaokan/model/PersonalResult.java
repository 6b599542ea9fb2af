/*
 * Response model for one user's profile: result pairs the user with a relation value, and the user
 * carries Ext text fields plus EventCnt and MediaCnt counters. status and gender are strings here.
 */
package com.yixia.miaokan.model;

import com.google.gson.annotations.SerializedName;
import com.yixia.baselibrary.base.BaseModel;

public class PersonalResult extends BaseModel {

    public Result result;

    public PersonalResult(int code, String message) {
        super(code, message);
    }

    public static class Result {

        public User user;
        public int relation;

        public static class User {
            public String suid;
            public String icon;
            public String oldicon;
            public String nick;
            public Ext ext;
            public String status;
            public EventCnt eventCnt;
            public MediaCnt mediaCnt;

            public static class Ext {
                public String desc;
                public String area;
                public String gender;
                public String cover;
            }

            public static class MediaCnt {
                /**
                 * Gson fills publicX from the JSON key "public" because public cannot be a Java
                 * field name; total is a separate count.
                 */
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
