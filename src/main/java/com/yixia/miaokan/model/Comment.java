/*
 * Response model for a comment list. Result.List is one comment with its author, and its
 * constructor turns a message entry's parent comment into this shape by copying fields into new
 * FromUser and Ext objects.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

import java.io.Serializable;

public class Comment extends BaseModel {
    public Result result;

    public Comment(int code, String message) {
        super(code, message);
    }

    public static class Result {
        public int total;
        /**
         * The nested class List shadows java.util.List here, hence the fully qualified type.
         */
        public java.util.List<List> list;

        public static class List implements Serializable {
            public long create_time;
            public FromUser fromUser;
            public Reply reply;
            public String content;
            public String scmtid;
            public String pscmtid;
            public int liked;
            public int likedCnt;
            public int replyCnt;
            public double weight;

            /**
             * Needs item.parentComment, its comment, comment.fromUser and that user's ext all
             * non-null, or a NullPointerException is thrown; reply, replyCnt and weight are not
             * copied and stay null, 0 and 0.0.
             */
            public List(MessageResult.MessageItem item) {
                MessageResult.MessageItem.ParentComment.CommentDetail comment = item.parentComment.comment;

                content = comment.content;
                create_time = comment.create_time;
                scmtid = comment.scmtid;
                pscmtid = comment.pscmtid;
                liked = comment.liked;
                likedCnt = comment.likedCnt;
                AccountInfo.Result user = comment.fromUser;
                // Only the fields FromUser declares are copied, so phone, token, counters and sso
                // from the account result are dropped, and the new objects share no nested object
                // with item.
                FromUser fromUser = new FromUser();
                fromUser.suid = user.suid;
                fromUser.icon = user.icon;
                fromUser.oldicon = user.oldicon;
                fromUser.nick = user.nick;
                fromUser.status = user.status;
                FromUser.Ext ext = new FromUser.Ext();
                ext.area = user.ext.area;
                ext.desc = user.ext.desc;
                ext.cover = user.ext.cover;
                ext.gender = user.ext.gender;
                fromUser.ext = ext;
                this.fromUser = fromUser;
            }

            public static class Reply implements Serializable {
                public String content;
                public String nick;
            }

            public static class FromUser implements Serializable {
                public String suid;
                public String icon;
                public String oldicon;
                public String nick;
                public int status;
                public Ext ext;

                public static class Ext implements Serializable {
                    public String desc;
                    public String area;
                    public int gender;
                    public String cover;
                }
            }
        }
    }
}
