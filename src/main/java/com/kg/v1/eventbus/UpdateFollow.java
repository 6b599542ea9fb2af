/*
 * Event announcing a follow or unfollow of one user or several, with public fields the caller can
 * fill in after construction.
 */
package com.kg.v1.eventbus;

import com.kg.v1.animator.holder.AnimatorHolder;

import java.util.List;

/**
 * 关注新用户事件
 */

public class UpdateFollow {
    public static final int FOLLOW = 1;
    public static final int UN_FOLLOW = 2;
    public static final int SOURCE_HOME = 1;
    public static final int SOURCE_HOME_RECOMMED = 2;
    public static final int SOURCE_MORE_RECOMMEND = 3;
    public static final int SOURCE_DETAIL = 4;
    public static final int SOURCE_PLAY_DETAIL = 5;
    public static final int SOURCE_FOLLOW_USER = 6;
    public static final int SOURCE_FRIENDS = 7;

    /**
     * Meant to be FOLLOW or UN_FOLLOW, but any int is accepted.
     */
    public int follow;
    public String uid;
    public List<String> uids;
    /**
     * Starts at 0, outside the SOURCE_ values 1 to 7, until a caller assigns it.
     */
    public int source;
    public AnimatorHolder animtorHolder;

    public UpdateFollow(int follow, String uid) {
        this.follow = follow;
        this.uid = uid;
    }

    public UpdateFollow(int follow, List<String> uids) {
        this.follow = follow;
        this.uids = uids;
    }
}
