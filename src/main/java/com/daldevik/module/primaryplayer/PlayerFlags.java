package com.daldevik.module.primaryplayer;

/**
 * The player's state for this run of the app: whether a player has started, and whether the user
 * allowed playing and loading over mobile data.
 */
public class PlayerFlags {

    public static boolean started;
    public static boolean cellularPlayAllowed;
    public static boolean cellularLoadAllowed;
}
