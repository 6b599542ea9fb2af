package com.kg.sdk;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.kg.v1.download.DownloadingFragment;
import com.kg.v1.download.LocalVideoFragment;
import com.kg.v1.download.a.VideoTask;
import com.kg.v1.download.c.TaskRegistry;
import com.kg.v1.mine.FeedbackFragmentN;
import com.tendcloud.tenddata.TCAgent;

/**
 * What differs between the builds of the com.kg line: this app, with its own login, own screens
 * and own share dialog, or the partner/SDK build that runs inside another app. Each switch gives
 * this app's answer.
 */
public class ThirdPartyHelper {

    /** Told when a download that was asked for has finished. */
    public interface Callback {
        void onComplete();
    }

    /** The app has its own accounts: login screens, server-side favourites, its miaokan:// links. */
    public static boolean isLoginSupported() {
        return true;
    }

    /** A follow page among the home tabs (partner build only) is the FollowFragment. */
    public static boolean isSinaEnabled() {
        return true;
    }

    /** Running as an SDK inside a host app, which then skips this app's splash inits. */
    public static boolean isProxyEnabled() {
        return false;
    }

    /** The partner build's home: follow page among the tabs, no search bar, tinted status bar. */
    public static boolean isPartnerMode() {
        return false;
    }

    /** Comments without login (player details); this app asks for login first. */
    public static boolean isAnonymousCommentEnabled() {
        return false;
    }

    /** The player's tip to install this app; this is that app. */
    public static boolean isDownloadGuideEnabled() {
        return false;
    }

    public static boolean isFloatPlayHidden() {
        return false;
    }

    /** An empty hot-spot page offers a retry. */
    public static boolean shouldShowRetryTip() {
        return true;
    }

    /** On a cellular network the player asks with the plain two-button dialog. */
    public static boolean useCellularConfirmDialog() {
        return false;
    }

    /** The player details hide the like area in builds without likes; this app has them. */
    public static boolean isPushEnabled() {
        return false;
    }

    /** The mine tab's cache entry (local videos) is there. */
    public static boolean isNotificationEnabled() {
        return true;
    }

    /** Whether a video was saved for offline play (DownloadCenterService's tasks). */
    public static boolean isDownloaded(String videoId) {
        VideoTask task = downloads().find(VideoTask.class, videoId);
        return task != null && task.isDone();
    }

    /** The video downloads not finished yet. */
    public static int getDownloadingCount() {
        int count = 0;
        for (VideoTask task : downloads().getTasks(VideoTask.class)) {
            count += task.isDone() ? 0 : 1;
        }
        return count;
    }

    private static TaskRegistry downloads() {
        TaskRegistry registry = new TaskRegistry();
        registry.init();
        return registry;
    }

    /** A host app shares the video itself instead of this app's share sheet; this app has none. */
    public static boolean canShare(Context context, com.kg.v1.share.ShareInfo shareInfo) {
        return false;
    }

    /** A host app's cached video info, related videos and comments; this app has none. */
    public static String[] getCachedData(String videoId) {
        return null;
    }

    /** A host app is told how often notifications were blocked; this app has no host. */
    public static void startPushService(Context context, int blockedCount) {
    }

    public static void initTalkingData(Context context) {
        TCAgent.init(context);
    }

    /**
     * The screen of the videos kept on the device (SimpleFragmentActivity 12), which tells its
     * handler to open the downloads (0) or to play videos (1).
     */
    public static Fragment newHandlerFragment(Handler handler) {
        return new LocalVideoFragment(handler);
    }

    /** The list of downloads (SimpleFragmentActivity 13). */
    public static Fragment newCardFragment() {
        return new DownloadingFragment();
    }

    /** The page MineBaseActivity shows as show_type 12 in the host app's place: the feedback form. */
    public static Fragment getPlaceholderFragment() {
        return new FeedbackFragmentN();
    }
}
