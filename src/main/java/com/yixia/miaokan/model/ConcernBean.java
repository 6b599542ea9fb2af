/*
 * Response model for a list of user entries, each with type and relation beside the user's id,
 * icons, nick, status and Ext profile.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

public class ConcernBean extends BaseModel {

    public Result result;

    public ConcernBean(int code, String message) {
        super(code, message);
    }

    public static class Result {
        public int total;
        public java.util.List<List> list;

        public static class List {
            public User user;
            public String type;
            public int relation;


            /**
             * Unlike AccountInfo.Result, status and gender here are strings, and none of these
             * nested types is Serializable.
             */
            public static class User {
                public String suid;
                public String icon;
                public String oldicon;
                public String nick;
                public Ext ext;
                public String status;

                public static class Ext {
                    public String desc;
                    public String cover;
                    public String area;
                    public String gender;
                }
            }
        }
    }
}
