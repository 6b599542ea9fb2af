/*
 * Response model for search: result has a Videos part with Recommend channel entries and a Users
 * part with UserBean entries, each part with its own total. A UserBean wraps the User with type
 * and relation. Every nested class is non-static, so building any of them by hand needs an
 * instance of each enclosing class.
 */
package com.yixia.miaokan.model;

import com.google.gson.annotations.SerializedName;
import com.yixia.baselibrary.base.BaseModel;

import java.util.List;

public class SearchResult extends BaseModel {

    public Result result;

    public SearchResult(int code, String message) {
        super(code, message);
    }

    public class Result {

        public Videos video;
        public Users user;

        public class Videos {
            public int total;
            public List<Recommend.Result.Channels> list;
        }

        public class Users {
            public int total;
            public List<UserBean> list;

            public class UserBean {
                public String type;
                public int relation;
                public User user;

                public class User {
                    public String suid;
                    public String icon;
                    public String oldicon;
                    public String nick;
                    public Ext ext;
                    /**
                     * status and gender are ints here, unlike the string fields in ConcernBean and
                     * PersonalResult.
                     */
                    public int status;
                    public EventCnt eventCnt;
                    public MediaCnt mediaCnt;

                    public class Ext {
                        public String desc;
                        public String area;
                        public int gender;
                        public String cover;
                    }

                    public class MediaCnt {
                        /**
                         * Gson reads the JSON key "public" into publicX.
                         */
                        @SerializedName("public")
                        public int publicX;
                        public int total;
                    }

                    public class EventCnt {
                        public int fans;
                        public int follow;

                    }
                }
            }
        }
    }
}
