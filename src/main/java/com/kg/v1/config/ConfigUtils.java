package com.kg.v1.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.toolbox.b_2;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.MainActivity;
import com.kg.v1.api.ApiUrls;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.common.AppContextHolder;
import com.kg.v1.common.NetworkState;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.net.RequestManager;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.user.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's play and interaction settings, the state of how the app was entered, and the
 * favourite and operation requests.
 */
public class ConfigUtils {

    /** Set when a deep link opened a video or a user page. */
    public static boolean launchedFromScheme;
    /** Set when a push click started the app from the background. */
    public static boolean launchedFromBackground;
    public static boolean playerLaunchedFromBackground;
    /** Set by the user page when it was opened from a deep link. */
    public static boolean fromScheme;
    public static boolean pendingScheme;

    private static final Map<String, Integer> playPositions = new HashMap<String, Integer>();

    /**
     * List play: the player floats over the list item that plays and follows it while the list
     * scrolls (the home feed's square play).
     */
    public static boolean isFloatPlayEnabled() {
        return true;
    }

    /** The player keeps the float's position in step while the home tabs are paged. */
    public static boolean isSyncLocationEnabled() {
        return isFloatPlayEnabled();
    }

    /** The small player window outside the list; it needs the overlay permission, which the app does not ask for. */
    public static boolean isMiniPlayerEnabled() {
        return false;
    }

    /** Loading the next videos ahead of play. */
    public static boolean isPreCacheEnabled() {
        return false;
    }

    /** Details from a local cache when a request brings nothing; the app keeps no such cache. */
    public static boolean isOfflineDataEnabled() {
        return false;
    }

    /** The compact square style of the player's tips; the app uses the full one. */
    public static boolean isSquareCompactMode() {
        return false;
    }

    /**
     * User actions that talk to the server (votes, likes, follows, comment supports, comment
     * input) are taken only while the device is online; offline a tap changes nothing.
     */
    public static boolean canInteract() {
        return NetworkState.isConnected(AppContextHolder.getContext());
    }

    public static boolean canVote() {
        return canInteract();
    }

    public static boolean canPerformUserAction() {
        return canInteract();
    }

    public static boolean isOperationAllowed() {
        return canInteract();
    }

    public static boolean isAvailable() {
        return canInteract();
    }

    public static boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    /** Where playback of a video stopped, kept for this run of the app. */
    public static void savePlayPosition(String videoId, int position) {
        synchronized (playPositions) {
            playPositions.put(videoId, position);
        }
    }

    /**
     * An operation on several items at once, e.g. deleting favourites: POSTs one form field per
     * item, its id with the action for it, to the operation's address.
     */
    public static void requestOperation(String uri, Map<String, String> actions,
                                        Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestManager.getInstance().getParamQueue().add(new b_2(uri, actions, listener, errorListener));
    }

    /**
     * Adds the video to the user's favourites on the server, or takes it out (as the favourites
     * list deletes: the video's id with the action "unfavorite"); the answer's data.ret is 1 when
     * it was done.
     */
    public static void syncFavoriteToServer(VideoModel video, boolean favorite,
                                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        if (favorite) {
            params.put("videoId", video.getVideoId());
            params.put("contentId", video.getContentId() == null ? "" : video.getContentId());
            params.put("recType", video.getRecType() == null ? "" : video.getRecType());
        } else {
            params.put(video.getVideoId(), "unfavorite");
        }
        RequestManager.getInstance().getParamQueue().add(new b_2(favorite ? ApiUrls.FAVORITE_ADD_URL : ApiUrls.FAVORITE_DELETE_URL,
                params, listener, errorListener));
    }

    /** The same without waiting for the answer. */
    public static void setFavorite(VideoModel video, boolean favorite) {
        syncFavoriteToServer(video, favorite, null, null);
    }

    /** 0 hides a video's download button, 1 offers the download, 2 shows it downloaded. */
    public static int getDownloadState(VideoModel video) {
        return ThirdPartyHelper.isDownloaded(video.getVideoId()) ? 2 : 1;
    }

    public static int getDownloadState(VideoInfo video) {
        return ThirdPartyHelper.isDownloaded(video.getVideoId()) ? 2 : 1;
    }

    /** Plays the video kept on the device at {@code position}; the player screen takes one video. */
    public static void openLocalVideos(Context context, List<VideoModel> videos, int position) {
        if (videos != null && position >= 0 && position < videos.size()) {
            context.startActivity(new Intent(context, PlayerActivityV2.class)
                    .putExtra(PlayerActivityV2.EXTRA_VIDEO, videos.get(position)));
        }
    }

    /**
     * Goes back to the home screen: the screens above it close, and a screen that a deep link
     * opened, with no home screen behind it, gets one.
     */
    public static void backToHome(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }
}
