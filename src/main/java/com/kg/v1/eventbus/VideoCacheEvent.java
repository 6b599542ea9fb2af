package com.kg.v1.eventbus;

/**
 * A video was kept on the device for watching offline; the main screen marks the mine tab, where
 * the cached videos are listed.
 */
public class VideoCacheEvent {
}
