package com.daldevik.miniplayer;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.player.model.VideoModel;

/**
 * The small player window that floats over other screens. It needs the permission to draw over
 * other apps, which the app does not ask for (ConfigUtils.isMiniPlayerEnabled), so no window is
 * ever opened: it is never showing, and what it is handed is only kept as its video.
 */
public class MiniPlayerManager {

    private static final MiniPlayerManager instance = new MiniPlayerManager();

    private VideoModel video;

    public static MiniPlayerManager getInstance() {
        return instance;
    }

    /** Whether the app may draw the window over other apps. */
    public static boolean checkFloatPermission(Activity activity) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity);
    }

    public boolean isShowing() {
        return false;
    }

    public VideoModel getVideo() {
        return video;
    }

    public void updatePlayData(VideoModel video) {
        this.video = video;
    }

    public void playFeed(FeedItem item) {
        updatePlayData(DefaultCardEventListener.toVideoModel(null, false, item));
    }

    public void handleItemClick(FeedItem item) {
        playFeed(item);
    }

    public void dismiss() {
        video = null;
    }

    public void close() {
        dismiss();
    }
}
