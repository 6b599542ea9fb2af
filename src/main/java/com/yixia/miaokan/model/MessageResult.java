/*
 * Holds the response shapes for comment and like messages: Comment.CommentResult and
 * Like.LikeResult each carry a list of MessageItem, and Comment adds newLike. A MessageItem links
 * a video, the sending user and the parent comment it answers, and Comment.Result.List's
 * constructor reads that parent comment. Inside this file, Comment and CommentDetail name these
 * inner classes, not the top-level model classes.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain container, not a BaseModel. Its classes are non-static, so building one by hand needs an
 * outer instance; a MessageItem carries it when serialized.
 */
public class MessageResult implements Serializable {

    public class Comment extends BaseModel {
        public CommentResult result;

        public Comment(int code, String message) {
            super(code, message);
        }

        public class CommentResult {
            public CommentReply reply;
            public int newLike;

            public class CommentReply {
                public int total;
                public ArrayList<MessageItem> list;
            }
        }
    }

    public class Like extends BaseModel {
        public LikeResult result;

        public Like(int code, String message) {
            super(code, message);
        }

        public class LikeResult {
            public int total;
            public ArrayList<MessageItem> list;
        }
    }

    public class MessageItem implements Serializable {
        public ParentComment parentComment;
        public long create_time;
        public int msgId;
        public String content;
        /**
         * Recommend.Result.Channels and AccountInfo.Result are Serializable, as are ParentComment
         * and its CommentDetail, so every field here can go along when a MessageItem is
         * serialized.
         */
        public Recommend.Result.Channels video;
        public int read_status;
        public AccountInfo.Result fromUser;

        public class ParentComment implements Serializable {
            /**
             * Same fields as Comment.Result.List minus reply, replyCnt and weight; fromUser is the
             * full account result.
             */
            public CommentDetail comment;
            public int isDelete;

            public class CommentDetail implements Serializable {
                public String content;
                public String scmtid;
                public String pscmtid;
                public int liked;
                public int likedCnt;
                public long create_time;
                public AccountInfo.Result fromUser;
            }
        }
    }


}
