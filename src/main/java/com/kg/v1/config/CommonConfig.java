package com.kg.v1.config;

/**
 * Switches of the player's local server (LocalServerManager), which preloads videos and keeps
 * statistics of each preload; this app plays every video from its own URL, so it is off.
 */
public class CommonConfig {

    public static boolean isLocalServerEnabled() {
        return false;
    }
}
