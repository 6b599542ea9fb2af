package com.kg.v1.precache;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the start of the videos a list shows next ahead of their play, through the local video
 * proxy. The proxy of this build keeps no cache (ProxyManager), so the videos asked for are only
 * remembered, the latest ask replacing the one before.
 */
public class PreCacheManager {

    private static final PreCacheManager instance = new PreCacheManager();

    private final List<String> videoIds = new ArrayList<>();

    public static PreCacheManager getInstance() {
        return instance;
    }

    public synchronized void preCache(List<String> ids) {
        videoIds.clear();
        videoIds.addAll(ids);
    }

    public synchronized List<String> getVideoIds() {
        return new ArrayList<>(videoIds);
    }
}
