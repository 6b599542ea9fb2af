package com.kg.v1.friend;

/**
 * The friends' video feed's settings: whether the comments that scroll over a playing video are
 * switched off (shared by every card of the feed).
 */
public class FriendsFragment {

    public static boolean CLOSE_DANMU = false;
}
