package com.kg.v1.player.model;

/**
 * Where a video played by the player comes from.
 */
public enum VideoType {
    OnlineVideo, FriendVideo, LocalVideo, ADVideo
}
