/*
 * Display styles a player can take; PlayerBase and IFramePlayWebView store one.
 */
package com.daldevik.module.primaryplayer;

/**
 * 播放样式
 */
public enum PlayStyle {
    View,
    Default,
    Square,
    Float,
    Friends,
}
