package com.kg.v1.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Shares a video from a place that holds only its ids (the "more" sheet): written in its shortest
 * form, it opens the ShareDialog for the video.
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Context context, View anchor, String videoId, String contentId, String category,
                      String source, String requestId) {
        ShareInfo info = new ShareInfo();
        info.videoId = videoId;
        info.contentId = contentId;
        info.category = category;
        info.requestId = requestId;
        new ShareDialog((Activity) context, info).show();
    }
}
