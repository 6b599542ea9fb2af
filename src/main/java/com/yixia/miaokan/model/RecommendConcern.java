/*
 * Response model for a list of user entries like ConcernBean, but each entry also carries an
 * Increase with cnt and a long last_modify, and the user adds EventCnt and MediaCnt counters.
 * Result.List and every type below it are Serializable; Result itself is not.
 */
package com.yixia.miaokan.model;

import com.google.gson.annotations.SerializedName;
import com.yixia.baselibrary.base.BaseModel;

import java.io.Serializable;

public class RecommendConcern extends BaseModel {

    public Result result;

    public RecommendConcern(int code, String message) {
        super(code, message);
    }

    public static class Result {
        public int total;
        /**
         * The nested List shadows java.util.List, hence the fully qualified type.
         */
        public java.util.List<List> list;

        public static class List implements Serializable{
            public User user;
            public String type;
            public int relation;
            public Increase increase;

            public static class Increase implements Serializable {
                public int cnt;
                public long last_modify;
            }

            public static class User implements Serializable {

                public String suid;
                public String icon;
                public String oldicon;
                public String nick;
                public Ext ext;
                /**
                 * status and gender are strings here, as in ConcernBean, unlike the int fields in
                 * AccountInfo.Result.
                 */
                public String status;
                public EventCnt eventCnt;
                public MediaCnt mediaCnt;

                public static class Ext implements Serializable {
                    public String desc;
                    public String area;
                    public String gender;
                    public String cover;
                }

                /**
                 * Gson maps the JSON key "public" to publicX since public is a reserved word.
                 */
                public static class MediaCnt implements Serializable {
                    public int total;
                    // 公开视频数
                    @SerializedName("public")
                    public int publicX;
                }

                public static class EventCnt implements Serializable {
                    //粉丝数
                    public int fans;
                    //关注数
                    public int follow;

                }
            }
        }
    }
}
