/*
 * Response model for a video feed. Each Channels entry wraps one Channel with type, relation and
 * selfmark, and the Channel groups its scid with Pic, Stream, Ext (including the Owner) and Stat.
 * Channels and every type below it are Serializable, so an entry can ride inside a MessageItem,
 * and the same types are reused by VideoDetail, SearchResult and SearchItemBean.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class Recommend extends BaseModel {

    public Result result;

    public Recommend(int code, String message) {
        super(code, message);
    }

    /**
     * Result is not Serializable; only the entries in list are.
     */
    public static class Result {

        public int total;
        public List<Channels> list;

        public static class Channels implements Serializable {

            public String type;
            public int relation;
            public int selfmark;
            public Channel channel;

            public static class Channel implements Serializable {

                public String scid;
                public Ext ext;
                public Stat stat;
                public Stream stream;
                public Pic pic;

                public static class Pic implements Serializable {
                    public String base;
                    public String m;
                    public String s;
                    public String mr;
                }

                public static class Stream implements Serializable {
                    public String base;
                    public String and;
                    public String ios;
                    public String sign;
                    public String vend;
                    public String ver;
                }

                public static class Ext implements Serializable {

                    public String location;
                    public String ft;
                    public String t;
                    public int status;
                    public long finishTime;
                    public int w;
                    public int h;
                    public int length;
                    public Owner owner;

                    /**
                     * Owner holds a reduced user: ids, icons, nick and an int status, without
                     * counters or profile text.
                     */
                    public static class Owner implements Serializable {
                        public String suid;
                        public String icon;
                        public String oldIcon;
                        public String nick;
                        public int status;
                    }
                }

                /**
                 * Stat holds three int counters, each 0 until filled.
                 */
                public static class Stat implements Serializable{

                    public int vcnt;
                    public int lcnt;
                    public int ccnt;

                }

            }

        }

    }
}
