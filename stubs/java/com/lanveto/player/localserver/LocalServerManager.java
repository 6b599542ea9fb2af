// Stand-in for the player's local server (com.lanveto.player.localserver), a module of the product
// that is not in this tree: it preloaded videos through a local port and kept statistics of each
// preload. Not rebuilt: no local server runs (CommonConfig.isLocalServerEnabled is false), so
// getLocalServer() answers null.
package com.lanveto.player.localserver;

public class LocalServerManager {

    /** A running local server. */
    public interface LocalServer {
        /** The preload statistics of a video as JSON, or null. */
        String getStatisticsJsonbyVideoId(String videoId);
    }

    private static final LocalServerManager instance = new LocalServerManager();

    public static LocalServerManager getInstance() {
        return instance;
    }

    public LocalServer getLocalServer() {
        return null;
    }
}
