/*
 * Collects app analytics events and the timing of app sessions and video plays. Most report
 * methods build a flat string map, with video, content, impression and, for channel sources,
 * channel ids, and send it both to UmengAgent and to saveEventToDb; saveEventToDb adds the eventId
 * on the TaskExecutor and stores the JSON text as an AcosEventModel row. The singleton owns a
 * HandlerThread whose handler runs uploadSavedEvents ten seconds after each scheduling: the pass
 * reads the oldest 30 rows, hands them to CardListTrimmer.uploadEvents, deletes them on an OK
 * reply and schedules itself again. uploadEventNow is a second path that sends one event at once
 * without the database. Play timing fields are driven in order by onPlayStart, the uri and view
 * callbacks, onPlayPrepare, onBuffering, onPlayResume and onPlayPause, then onPlayEnd or
 * reportPlayStatistics, which hands one record to CardListTrimmer.reportPlay and clears the state
 * for the next play.
 */
package com.kg.v1.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanveto.player.localserver.LocalServerManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.sdk.UmengAgent;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.DevLog;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.common.NetworkState;
import com.kg.v1.common.TaskExecutor;
import com.kg.v1.config.CommonConfig;
import com.kg.v1.databases.model.AcosEventModel;
import com.kg.v1.databases.model.AcosEventModel_Table;
import com.kg.v1.debug.DebugUtil;
import com.kg.v1.log.Logger;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.net.RequestManager;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.share.ShareInfo;
import com.kg.v1.util.ListUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {

    /**
     * Read once when the class loads, so the logging it guards follows the debug state at that
     * moment; the few spots that call Logger.isDebug() directly follow it at call time instead.
     */
    private static final boolean debugEnabled = Logger.isDebug();

    /**
     * Wall-clock start of the current session for exit reporting, 0 when none is open. onAppEnter
     * refuses to start a session while it is nonzero and reportAppExit clears it once it has
     * reported, so each enter pairs with at most one exit report.
     */
    private long appEnterTime;
    /**
     * Stamped with the same instant as appEnterTime but cleared separately by onAppLeave, so the
     * leave report and the exit report can each fire once per session in either order.
     */
    private long appStartTime;

    /**
     * Held only for callers through getShareInfo and setShareInfo; the share report methods read
     * the ShareInfo passed to them, not this field.
     */
    private ShareInfo shareInfo;

    /**
     * Start of the stall in progress, or 0 between stalls; onBuffering(false) closes the stall
     * from it and then zeroes it.
     */
    private long bufStartTime;
    /**
     * Time from onPlayStart to the first onPlayPrepare in ms; reportPlayStatistics drops the whole
     * record while this is still 0, unless the source is 24.
     */
    private long bufTime;
    /**
     * Sum of the finished stalls of the current play, in ms.
     */
    private long bufAllTime;
    /**
     * Number of stalls begun; it is counted when buffering starts, so a stall still open at report
     * time is in this count but not in bufAllTime.
     */
    private int bufTimes;

    /**
     * Set by onPlayStart; the base onPlayPrepare measures bufTime from.
     */
    private long playStartTime;
    /**
     * Start of the running play span, 0 while paused; onPlayPause folds the span into
     * playDuration.
     */
    private long playResumeTime;
    /**
     * Closed play spans summed in ms; getPlayDuration adds the open span on top without changing
     * this field.
     */
    private long playDuration;
    private long requestUriStartTime;
    /**
     * Time spent getting the play uri in ms, filled by onRequestUriFinish or, if that never came,
     * by onPlayPrepare; 0 when unmeasured or over ten minutes.
     */
    private long requestUriDuration;
    /**
     * When the uri was set on the view, or when the latest retry began; the base for both load
     * durations.
     */
    private long videoViewSetTime;
    /**
     * Load time of the first attempt, closed at prepare or at the start of a retry, whichever
     * comes first.
     */
    private long videoViewLoadDuration;
    /**
     * Load time of the retried attempt, measured from onPlayRetryStart to prepare.
     */
    private long videoViewLoadDuration2;

    /**
     * True from onPlayRetryStart until resetStatistics; tells onPlayPrepare to fill
     * videoViewLoadDuration2 instead of videoViewLoadDuration.
     */
    private boolean retrying;

    /**
     * Player error recorded with setErrorCode; when nonzero it replaces the error argument of
     * reportPlayStatistics. Cleared by a retry start and by every reset.
     */
    private int errorCode;
    /**
     * Video id of the last play record accepted by reportPlayStatistics, sent with the next record
     * as lastVideoId; a dropped record leaves it unchanged.
     */
    private String lastVideoId;

    /**
     * Set through setServerIp and sent with the play record; cleared at a retry start and after
     * each accepted record unless its source is 24.
     */
    private String serverIp;

    public String pageTag;

    /**
     * Private and never changed in this class, so every method that checks it adds impressionId,
     * using "" when the id is empty.
     */
    private boolean impressionEnabled = true;
    private int channelType = -1;
    /**
     * Stored and returned for callers; no method here reads it while building an event.
     */
    private int fromType = -1;

    /**
     * Reading InstanceHolder.instance first loads the holder class, whose static initializer
     * builds the instance; the locked null check creates one only if that field is still null, and
     * the field then holds the single shared manager.
     */
    public static StatisticsManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (StatisticsManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new StatisticsManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * HandlerThread.getLooper blocks until the new thread has prepared its looper, so the handler
     * can be built right after start; the first upload pass is queued for ten seconds later.
     */
    private StatisticsManager() {
        StatisticsThread thread = new StatisticsThread();
        thread.start();
        handler = new StatisticsHandler(thread.getLooper());
        scheduleUpload();
    }

    /**
     * Its static field is set when the class is first loaded, which happens inside getInstance.
     */
    private static class InstanceHolder {
        static StatisticsManager instance = new StatisticsManager();
    }

    /**
     * Only reached from onAppEnter when no session is open. Stamps both start fields with the same
     * time so onAppLeave and reportAppExit measure from one instant, and hands type and time to
     * CardListTrimmer after the Umeng and database copies of app_start.
     */
    private void onAppStart(int type) {
        appStartType = type;
        appStartTime = System.currentTimeMillis();
        appEnterTime = appStartTime;
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(type));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "app_start", map);
        saveEventToDb("app_start", map);
        CardListTrimmer.reportAppStart(appStartType, appStartTime);
    }

    /**
     * Shape shared by most video reports below: source as text, videoId and contentId with "" for
     * empty, channelId only for sources 1 and 11 with "0" for empty, and impressionId. For example
     * source 11 with an empty channel gives channelId "0", while source 5 gives no channelId key
     * at all. The same map goes to Umeng and to the database queue.
     */
    public void reportClickPlay(VideoModel videoModel, int watchType) {
        Map<String, String> map = new HashMap<>();
        map.put("source", String.valueOf(videoModel.getSource()));
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        if (isChannelSource(videoModel.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("contentId", TextUtils.isEmpty(videoModel.getContentId()) ? "" : videoModel.getContentId());
        map.put("watchType", String.valueOf(watchType));
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "event_click_play", map);
        saveEventToDb("event_click_play", map);
    }

    /**
     * Sent by onPlayEnd once a play has lasted at least ten seconds; an empty id is stored as "".
     */
    public void reportPlay10s(String vid, int source) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        map.put("source", String.valueOf(source));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "event_play_10s", map);
        saveEventToDb("event_play_10s", map);
    }

    /**
     * Same payload as reportPlay10s under its own event id.
     */
    public void reportRepeatPlay10s(String vid, int source) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        map.put("source", String.valueOf(source));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "event_repeat_play_10s", map);
        saveEventToDb("event_repeat_play_10s", map);
    }

    /**
     * Same payload as reportPlay10s under its own event id.
     */
    public void reportClientShow10s(String vid, int source) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        map.put("source", String.valueOf(source));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "event_clientshow_10s", map);
        saveEventToDb("event_clientshow_10s", map);
    }

    /**
     * Same fields as reportClickPlay, without watchType.
     */
    public void reportClickNextPlay(VideoModel videoModel) {
        Map<String, String> map = new HashMap<>();
        map.put("source", String.valueOf(videoModel.getSource()));
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        if (isChannelSource(videoModel.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("contentId", TextUtils.isEmpty(videoModel.getContentId()) ? "" : videoModel.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "event_click_next_play", map);
        saveEventToDb("event_click_next_play", map);
    }

    /**
     * Same fields as reportClickPlay, without watchType.
     */
    public void reportClickPreviousPlay(VideoModel videoModel) {
        Map<String, String> map = new HashMap<>();
        map.put("source", String.valueOf(videoModel.getSource()));
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        if (isChannelSource(videoModel.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("contentId", TextUtils.isEmpty(videoModel.getContentId()) ? "" : videoModel.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "event_click_previous_play", map);
        saveEventToDb("event_click_previous_play", map);
    }

    /**
     * Only the video id is sent, "" when it is empty.
     */
    public void reportDownloadTipInPlayerClick(VideoModel videoModel) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "download_tip_in_player_click", map);
        saveEventToDb("download_tip_in_player_click", map);
    }

    public void reportDownloadTipInPlayerShow(VideoModel videoModel) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "download_tip_in_player_show", map);
        saveEventToDb("download_tip_in_player_show", map);
    }

    public void reportInPlayerDetailShowDownloadTip(String vid, String channelId, String contentId) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "in_player_detail_show_download_tip", map);
        saveEventToDb("in_player_detail_show_download_tip", map);
    }

    public void reportInPlayerDetailClickDownloadTip(String vid, String channelId, String contentId) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "in_player_detail_click_download_tip", map);
        saveEventToDb("in_player_detail_click_download_tip", map);
    }

    public void reportInPlayerDetailClickNoDownloadTip(String vid, String channelId, String contentId) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "in_player_detail_click_no_download_tip", map);
        saveEventToDb("in_player_detail_click_no_download_tip", map);
    }

    /**
     * Written to the database queue only, with no Umeng call. Channel defaults to "0" for any
     * source here, exp_duration and recType go in as given, and impressionId is added only when it
     * is not empty.
     */
    public void reportClientShow(String vid, String chanelId, String contentId, String sourceType, String mImpressionID, String exp_duration, String recType) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        map.put("channelId", TextUtils.isEmpty(chanelId) ? "0" : chanelId);
        map.put("contentId", TextUtils.isEmpty(contentId) ? "" : contentId);
        map.put("source", TextUtils.isEmpty(sourceType) ? "" : sourceType);
        map.put("exp_duration", exp_duration);
        map.put("rectype", recType);
        if (!TextUtils.isEmpty(mImpressionID)) {
            map.put("impressionId", mImpressionID);
        }
        saveEventToDb("event_clientshow", map);
    }

    /**
     * The action text goes in unchanged.
     */
    public void reportVideoCut(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "event_video_cut", map);
        saveEventToDb("event_video_cut", map);
    }

    /**
     * The action doubles as the event id, so each kind of error is its own event; the message goes
     * under errorMsg as given.
     */
    public void reportError(String action, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("errorMsg", msg);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), action, map);
        saveEventToDb(action, map);
    }

    /**
     * Skipped for FriendVideo models. Unlike the others it uses UmengAgent.onEventValue, whose
     * numeric value is getBufAllTime() divided by 1000 and truncated to int, so 12500 gives 12.
     */
    public void reportStatisticsPlay(VideoModel videoModel) {
        if (videoModel.getVideoType() != VideoType.FriendVideo) {
            Map<String, String> map = new HashMap<>();
            map.put("source", String.valueOf(videoModel.getSource()));
            map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
            if (isChannelSource(videoModel.getSource())) {
                map.put("channelId",
                        TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
            }
            map.put("contentId", TextUtils.isEmpty(videoModel.getContentId()) ? "" : videoModel.getContentId());
            if (impressionEnabled) {
                map.put("impressionId",
                        TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
            }
            UmengAgent.onEventValue(ImageOptions.getAppContext(), "statistics_play", map,
                    (int) (getInstance().getBufAllTime() / 1000L));
            saveEventToDb("statistics_play", map);
        }
    }

    /**
     * Same fields as reportClickPlay, read from a feed VideoInfo instead of a player model,
     * without watchType.
     */
    public void reportBlankAreaClickPlay(VideoInfo info) {
        Map<String, String> map = new HashMap<>();
        map.put("videoId",
                TextUtils.isEmpty(info.getVideoId()) ? "" : info.getVideoId());
        map.put("contentId",
                TextUtils.isEmpty(info.getContentId()) ? "" : info.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(info.getImpressionId()) ? "" : info.getImpressionId());
        }
        map.put("source", String.valueOf(info.getSource()));
        if (isChannelSource(info.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(info.getChannelId()) ? "0" : info.getChannelId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "blank_area_click_play", map);
        saveEventToDb("blank_area_click_play", map);
    }

    /**
     * The fromType argument, not the field of the same name, becomes from; the rest matches
     * reportClickPlay without watchType.
     */
    public void reportFullscreenClick(VideoModel videoModel, int fromType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(fromType));
        map.put("source", String.valueOf(videoModel.getSource()));
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        if (isChannelSource(videoModel.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("contentId", TextUtils.isEmpty(videoModel.getContentId()) ? "" : videoModel.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "fullscreen_click", map);
        saveEventToDb("fullscreen_click", map);
    }

    /**
     * videoId and contentId keys are left out when empty rather than sent as "".
     */
    public void reportShareClickBtn(ShareInfo shareInfo, String mRecType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(shareInfo.from));
        if (!TextUtils.isEmpty(shareInfo.videoId)) {
            map.put("videoId", TextUtils.isEmpty(shareInfo.videoId) ? "" : shareInfo.videoId);
        }

        if (!TextUtils.isEmpty(shareInfo.contentId)) {
            map.put("contentId", TextUtils.isEmpty(shareInfo.contentId) ? "" : shareInfo.contentId);
        }

        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(shareInfo.impressionId) ? "" : shareInfo.impressionId);
        }
        map.put("source", String.valueOf(shareInfo.source));
        if (isChannelSource(shareInfo.source)) {
            map.put("channelId",
                    TextUtils.isEmpty(shareInfo.channelId) ? "0" : shareInfo.channelId);
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "share_click_share_btn", map);
        // Put after the Umeng call, so recType reaches only the stored copy.
        map.put("recType", TextUtils.isEmpty(mRecType) ? "" : mRecType);
        saveEventToDb("share_click_share_btn", map);
    }

    /**
     * query holds the search words as given.
     */
    public void reportSearchClick(String searchWordsUrl, String from) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", from);
        map.put("query", searchWordsUrl);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "search_click_btn", map);
        saveEventToDb("search_click_btn", map);
    }

    public void reportVideoRetryPlayClick(int fromType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(fromType));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "video_retry_play_click", map);
        saveEventToDb("video_retry_play_click", map);
    }

    /**
     * Unlike reportShareClickBtn, videoId and contentId are always present, "" when empty; way is
     * the caller's int as text.
     */
    public void reportShareClickWay(ShareInfo shareInfo, int way) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(shareInfo.from));
        map.put("way", String.valueOf(way));
        map.put("videoId", TextUtils.isEmpty(shareInfo.videoId) ? "" : shareInfo.videoId);
        map.put("contentId", TextUtils.isEmpty(shareInfo.contentId) ? "" : shareInfo.contentId);
        map.put("source", String.valueOf(shareInfo.source));
        if (isChannelSource(shareInfo.source)) {
            map.put("channelId",
                    TextUtils.isEmpty(shareInfo.channelId) ? "0" : shareInfo.channelId);
        }
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(shareInfo.impressionId) ? "" : shareInfo.impressionId);
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "share_click_way", map);
        saveEventToDb("share_click_way", map);
    }

    /**
     * Same fields as reportShareClickWay under the success event id.
     */
    public void reportShareSuccessWay(ShareInfo shareInfo, int way) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(shareInfo.from));
        map.put("way", String.valueOf(way));
        map.put("videoId", TextUtils.isEmpty(shareInfo.videoId) ? "" : shareInfo.videoId);
        map.put("source", String.valueOf(shareInfo.source));
        if (isChannelSource(shareInfo.source)) {
            map.put("channelId",
                    TextUtils.isEmpty(shareInfo.channelId) ? "0" : shareInfo.channelId);
        }
        map.put("contentId", TextUtils.isEmpty(shareInfo.contentId) ? "" : shareInfo.contentId);
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(shareInfo.impressionId) ? "" : shareInfo.impressionId);
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "share_success_way", map);
        saveEventToDb("share_success_way", map);
    }

    public void setChannelType(int type) {
        channelType = type;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * op is "1" when isFavorited is true and "-1" otherwise.
     */
    public void reportFavoriteClick(int from, String videoId, String channelId,
                                    String contentId, boolean isFavorited,
                                    String impressionId, int source) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(from));
        map.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        map.put("contentId", TextUtils.isEmpty(contentId) ? "" : contentId);
        map.put("op", isFavorited ? "1" : "-1");
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(impressionId) ? "" : impressionId);
        }
        map.put("source", String.valueOf(source));
        if (isChannelSource(source)) {
            map.put("channelId",
                    TextUtils.isEmpty(channelId) ? "0" : channelId);
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "favorite_click", map);
        saveEventToDb("favorite_click", map);
    }

    /**
     * Raw Map; time is the current epoch time in ms as text, while text and click go in as given.
     */
    public void reportLocalPushShowNotify(String text, String isClick) {
        Map map = new ArrayMap();
        map.put("time", System.currentTimeMillis() + "");
        map.put("text", text);
        map.put("click", isClick);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "local_push_show_notify", map);
        saveEventToDb("local_push_show_notify", map);
    }

    public void reportLocalPushClickNotify() {
        Map map = new ArrayMap();
        map.put("time", System.currentTimeMillis() + "");
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "local_push_click_notify", map);
        saveEventToDb("local_push_click_notify", map);
    }

    /**
     * The event id is comment_click when isComment is true, else comment_detail_click; recType is
     * added after the Umeng call, so only the database copy carries it.
     */
    public void reportCommentClick(VideoInfo video, String recType, boolean isComment) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(video.getVideoId()) ? "" : video.getVideoId());
        map.put("contentId", TextUtils.isEmpty(video.getContentId()) ? "" : video.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(video.getImpressionId()) ? "" : video.getImpressionId());
        }
        map.put("source", String.valueOf(video.getSource()));
        if (isChannelSource(video.getSource())) {
            map.put("channelId", TextUtils.isEmpty(video.getChannelId()) ? "0" : video.getChannelId());
        }
        if (isComment) {
            UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "comment_click", map);
        } else {
            UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "comment_detail_click", map);
        }
        map.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        if (isComment) {
            saveEventToDb("comment_click", map);
        } else {
            saveEventToDb("comment_detail_click", map);
        }
    }

    /**
     * Umeng gets the bare event; the database copy alone carries recType, "" when empty.
     */
    public void reportPgcAreaClick(String recType) {
        UmengAgent.onEvent(ImageOptions.getAppContext(), "pgc_area_click");
        Map<String, String> map = new ArrayMap<>();
        map.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        saveEventToDb("pgc_area_click", map);
    }

    public void reportCommentShow(VideoModel video) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(video.getVideoId()) ? "" : video.getVideoId());
        map.put("contentId", TextUtils.isEmpty(video.getContentId()) ? "" : video.getContentId());
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "comment_show", map);
        saveEventToDb("comment_show", map);
    }

    public void reportCommentPost(String videoId, String contentId, String commentId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        map.put("contentId", TextUtils.isEmpty(contentId) ? "" : contentId);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "comment_post", map);
        saveEventToDb("comment_post", map);
    }

    /**
     * jumpType is sent as text.
     */
    public void reportAdClickEvent(int jumpType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("jumpType", String.valueOf(jumpType));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "ad_click_event", map);
        saveEventToDb("ad_click_event", map);
    }

    /**
     * adId and adType go in as given; channelId is added only for channel sources, as in
     * reportClickPlay.
     */
    public void reportPlayVideoAdView(String videoId, String adId, String adType,
                                      String channelId, int sourceType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        map.put("adId", adId);
        map.put("adType", adType);
        map.put("source ", String.valueOf(sourceType));
        if (isChannelSource(sourceType)) {
            map.put("channelId",
                    TextUtils.isEmpty(channelId) ? "0" : channelId);
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "play_video_ad_view", map);
        saveEventToDb("play_video_ad_view", map);
    }

    /**
     * Same fields as reportPlayVideoAdView under the click event id.
     */
    public void reportPlayVideoAdClick(String videoId,
                                       String adId, String adType, String channelId,
                                       int sourceType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        map.put("adId", adId);
        map.put("adType", adType);
        map.put("source ", String.valueOf(sourceType));
        if (isChannelSource(sourceType)) {
            map.put("channelId",
                    TextUtils.isEmpty(channelId) ? "0" : channelId);
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "play_video_ad_click", map);
        saveEventToDb("play_video_ad_click", map);
    }

    /**
     * Same fields as reportPlayVideoAdView under the close event id.
     */
    public void reportPlayVideoAdClose(String videoId, String adId,
                                       String adType, String channelId, int sourceType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        map.put("adId", adId);
        map.put("adType", adType);
        map.put("source ", String.valueOf(sourceType));
        if (isChannelSource(sourceType)) {
            map.put("channelId",
                    TextUtils.isEmpty(channelId) ? "0" : channelId);
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "play_video_ad_close", map);
        saveEventToDb("play_video_ad_close", map);
    }

    /**
     * Same fields as reportFullscreenClick without from, but an empty contentId becomes "0" here,
     * not "".
     */
    public void reportVideoRetryPlayShow(VideoModel videoModel) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId",
                TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        map.put("source", String.valueOf(videoModel.getSource()));
        if (isChannelSource(videoModel.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("contentId", TextUtils.isEmpty(videoModel.getContentId()) ? "0" : videoModel.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "video_retry_play_show", map);
        saveEventToDb("video_retry_play_show", map);
    }

    /**
     * Same fields as reportVideoRetryPlayShow under its own event id.
     */
    public void reportVideoRetryShareShow(VideoModel videoModel) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId",
                TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        map.put("source", String.valueOf(videoModel.getSource()));
        if (isChannelSource(videoModel.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("contentId", TextUtils.isEmpty(videoModel.getContentId()) ? "0" : videoModel.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "video_retry_share_show", map);
        saveEventToDb("video_retry_share_show", map);
    }

    public void reportDownloadTipClickAfterPlay(VideoModel videoModel) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "download_tip_click_after_play", map);
        saveEventToDb("download_tip_click_after_play", map);
    }

    public void reportDownloadTipShowAfterPlay(VideoModel videoModel) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "download_tip_show_after_play", map);
        saveEventToDb("download_tip_show_after_play", map);
    }

    /**
     * adId and adType as given, with no video fields.
     */
    public void reportStartupAdView(String adId, String adType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("adId", adId);
        map.put("adType", adType);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "startup_ad_view", map);
        saveEventToDb("startup_ad_view", map);
    }

    public void reportStartupAdClick(String adId, String adType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("adId", adId);
        map.put("adType", adType);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "startup_ad_click", map);
        saveEventToDb("startup_ad_click", map);
    }

    public void reportStartupAdClose(String adId, String adType) {
        Map<String, String> map = new ArrayMap<>();
        map.put("adId", adId);
        map.put("adType", adType);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "startup_ad_close", map);
        saveEventToDb("startup_ad_close", map);
    }

    /**
     * app版本更新弹窗展示事件
     */
    public void reportAppUpgradeDialogShow() {
        UmengAgent.onEvent(ImageOptions.getAppContext(), "app_upgrade_dialog_show_event");
        saveEvent("app_upgrade_dialog_show_event");
    }

    /**
     * 登录按钮点击事件
     */
    public void reportLoginClick() {
        UmengAgent.onEvent(ImageOptions.getAppContext(), "login_click");
        saveEvent("login_click");
    }

    /**
     * 登录
     */
    public void reportLoginWay(int loginWay) {
        // The login way is sent under the from key.
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(loginWay));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "login_way", map);
        saveEventToDb("login_way", map);
    }

    public void reportLogin() {
        UmengAgent.onEvent(ImageOptions.getAppContext(), "login");
        saveEvent("login");
    }

    /**
     * 注销
     */
    public void reportLogout() {
        UmengAgent.onEvent(ImageOptions.getAppContext(), "logout");
        saveEvent("logout");
    }

    /**
     * channelId is always present here, "0" when empty, with a fixed source of "1".
     */
    public void reportCateListDislikeVideo(String cateId, String vid, String impressionId, String contentId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cateId) ? "0" : cateId);
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        map.put("contentId ", TextUtils.isEmpty(contentId) ? "" : contentId);
        map.put("source ", "1");
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(impressionId) ? "" : impressionId);
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "cate_list_dislike_video_event", map);
        saveEventToDb("cate_list_dislike_video_event", map);
    }

    /**
     * selectTab is sent as text.
     */
    public void reportIndexNewStyleTabVisit(int selectTab) {
        Map map = new ArrayMap();
        map.put("selectTab", selectTab + "");
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "index_new_style_tab_visit", map);
        saveEventToDb("index_new_style_tab_visit", map);
    }

    /**
     * An empty category becomes channelId "0".
     */
    public void reportCateListVisit(String cate) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "cate_list_visit", map);
        saveEventToDb("cate_list_visit", map);
    }

    /**
     * Logs through Logger.isDebug() at call time rather than the cached debugEnabled flag; domain
     * defaults to "".
     */
    public void reportCateLoadDataSuccess(String cate, String domain) {
        if (Logger.isDebug()) {
            Logger.debug("Statistics", "onCateLoadDataSuccessEvent channelId = " + cate);
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        map.put("domain", TextUtils.isEmpty(domain) ? "" : domain);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "cate_load_data_success", map);
        saveEventToDb("cate_load_data_success", map);
    }

    /**
     * errorMsg goes in as given; category and domain use the usual empty defaults.
     */
    public void reportCateLoadDataFail(String cate, String errorMsg, String domain) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        map.put("errorMsg", errorMsg);
        map.put("domain", TextUtils.isEmpty(domain) ? "" : domain);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "cate_load_data_fail", map);
        saveEventToDb("cate_load_data_fail", map);
    }

    /**
     * serverData and domain become "" when empty; errorMsg goes in as given.
     */
    public void reportCateLoadDataEmpty(String cate, String errorMsg, String serverData, String domain) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        map.put("errorMsg", errorMsg);
        map.put("serverData", TextUtils.isEmpty(serverData) ? "" : serverData);
        map.put("domain", TextUtils.isEmpty(domain) ? "" : domain);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "cate_load_data_empty", map);
        saveEventToDb("cate_load_data_empty", map);
    }

    /**
     * The refresh events below differ only in event id: each sends the category as channelId, "0"
     * when empty.
     */
    public void reportRefreshAuto(String cate) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "refresh_auto", map);
        saveEventToDb("refresh_auto", map);
    }

    public void reportRefreshByPullDown(String cate) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "refresh_by_pull_down", map);
        saveEventToDb("refresh_by_pull_down", map);
    }

    public void reportRefreshByHomeTopTab(String cate) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "refresh_by_home_top_tab", map);
        saveEventToDb("refresh_by_home_top_tab", map);
    }

    public void reportRefreshByHomeBottomTab(String cate) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "refresh_by_home_bottom_tab", map);
        saveEventToDb("refresh_by_home_bottom_tab", map);
    }

    public void reportRefreshByPullUp(String cate) {
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "refresh_by_pull_up", map);
        saveEventToDb("refresh_by_pull_up", map);
    }

    public void reportRefreshByLastTip(String cate) {
        if (Logger.isDebug()) {
            Logger.debug("Statistics", "onClickLastUpdateTipRefreshEvent channelId = " + cate);
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("channelId", TextUtils.isEmpty(cate) ? "0" : cate);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "refresh_by_last_tip", map);
        saveEventToDb("refresh_by_last_tip", map);
    }

    /**
     * The follow and unfollow events below send only uid, as given.
     */
    public void reportFollowFromHome(String uid, String clientId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "follow_from_home", map);
        saveEventToDb("follow_from_home", map);
    }

    public void reportUnfollowFromHome(String uid, String clientId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "unfollow_from_home", map);
        saveEventToDb("unfollow_from_home", map);
    }

    public void reportFollowFromUHome(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "follow_from_u_home", map);
        saveEventToDb("follow_from_u_home", map);
    }

    public void reportUnfollowFromUHome(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "unfollow_from_u_home", map);
        saveEventToDb("unfollow_from_u_home", map);
    }

    /**
     * One follow_from_recommend event per user, each with its own uid; an empty list sends
     * nothing.
     */
    public void reportFollowFromRecommend(List<FeedUser> list) {
        if (!ListUtils.isEmpty(list)) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                Map<String, String> map = new ArrayMap<>();
                FeedUser user = list.get(i);
                map.put("uid", user.getUserId());
                UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "follow_from_recommend", map);
                saveEventToDb("follow_from_recommend", map);
            }
        }
    }

    /**
     * One event for the whole list carrying its size, so four users give count "4"; an empty list
     * sends nothing.
     */
    public void reportFollowHomeGuideRecommend(List<FeedUser> list) {
        if (!ListUtils.isEmpty(list)) {
            Map<String, String> map = new ArrayMap<>();
            int count = list.size();
            map.put("count", String.valueOf(count));
            UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "follow_home_guide_recommend", map);
            saveEventToDb("follow_home_guide_recommend", map);
        }
    }

    /** A tap on {@code eventId}'s button of a card, on the page numbered {@code from}. */
    public void reportClick(String eventId, int from) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(from));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), eventId, map);
        saveEventToDb(eventId, map);
    }

    public void reportFollowFromMore(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "follow_from_more", map);
        saveEventToDb("follow_from_more", map);
    }

    public void reportUnfollowFromMore(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "unfollow_from_more", map);
        saveEventToDb("unfollow_from_more", map);
    }

    public void reportFollowFromPMore(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "follow_from_p_more", map);
        saveEventToDb("follow_from_p_more", map);
    }

    public void reportUnfollowFromPMore(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "unfollow_from_p_more", map);
        saveEventToDb("unfollow_from_p_more", map);
    }

    public void reportUnfollowFromFollowed(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "unfollow_from_followed", map);
        saveEventToDb("unfollow_from_followed", map);
    }

    public void reportFollowFromDetail(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "follow_from_detail", map);
        saveEventToDb("follow_from_detail", map);
    }

    public void reportUnfollowFromDetail(String uid) {
        Map<String, String> map = new ArrayMap<>();
        map.put("uid", uid);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "unfollow_from_detail", map);
        saveEventToDb("unfollow_from_detail", map);
    }

    /**
     * tab goes in as given.
     */
    public void reportMainTabClick(String tab) {
        Map<String, String> map = new ArrayMap<>();
        map.put("tab", tab);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "main_tab_click", map);
        saveEventToDb("main_tab_click", map);
    }

    /**
     * tab and duration are strings from the caller, sent unchanged.
     */
    public void reportMainTabChanged(String tab, String duration) {
        Map<String, String> map = new ArrayMap<>();
        map.put("tab", tab);
        map.put("duration", duration);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "main_tab_changed", map);
        saveEventToDb("main_tab_changed", map);
    }

    /**
     * from is sent as text next to the video id.
     */
    public void reportAddDownloadVideo(String vid, int from) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        map.put("from", String.valueOf(from));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "add_download_video", map);
        saveEventToDb("add_download_video", map);
    }

    /**
     * The error text is sent under the errorCode key next to the video id.
     */
    public void reportDownloadVideoStatus(String vid, String status, String error) {
        Map<String, String> map = new ArrayMap<>();
        map.put("videoId", TextUtils.isEmpty(vid) ? "" : vid);
        map.put("errorCode", error);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "download_video_status", map);
        saveEventToDb("download_video_status", map);
    }

    /**
     * isUp picks video_up or video_down for both copies; from and op are strings given by the
     * caller.
     */
    public void reportVideoUpDown(boolean isUp, String from, String op, String videoId,
                                  String channelId,
                                  String impressionId, int source) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", from);
        map.put("op", op);
        map.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        map.put("source", String.valueOf(source));
        if (isChannelSource(source)) {
            map.put("channelId",
                    TextUtils.isEmpty(channelId) ? "0" : channelId);
        }
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(impressionId) ? "" : impressionId);
        }
        UmengAgent
                .onEventWithParams(ImageOptions.getAppContext(), isUp ? "video_up" : "video_down", map);
        saveEventToDb(isUp ? "video_up" : "video_down", map);
    }

    public void reportClearCache(String from) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", from);
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "clear_cache", map);
        saveEventToDb("clear_cache", map);
    }

    /**
     * reportClickPlay's fields without watchType, plus from, with "0" for an empty contentId.
     */
    public void reportUserClickPausePlay(VideoModel videoModel, int from) {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(from));
        map.put("source", String.valueOf(videoModel.getSource()));
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        if (isChannelSource(videoModel.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("contentId",
                TextUtils.isEmpty(videoModel.getContentId()) ? "0" : videoModel.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "user_click_pause_play", map);
        saveEventToDb("user_click_pause_play", map);
    }

    /**
     * As reportUserClickPausePlay without from.
     */
    public void reportFloatWindowPlay(VideoModel videoModel) {
        Map<String, String> map = new ArrayMap<>();
        map.put("source", String.valueOf(videoModel.getSource()));
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
        if (isChannelSource(videoModel.getSource())) {
            map.put("channelId",
                    TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("contentId",
                TextUtils.isEmpty(videoModel.getContentId()) ? "0" : videoModel.getContentId());
        if (impressionEnabled) {
            map.put("impressionId",
                    TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        }
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "float_window_play", map);
        saveEventToDb("float_window_play", map);
    }

    /**
     * Umeng event without params; the stored row holds only the eventId.
     */
    public void reportSimpleEvent(String eventId) {
        UmengAgent.onEvent(ImageOptions.getAppContext(), eventId);
        saveEvent(eventId);
    }

    /**
     * source goes in as text; saveEventWithSource is the database-only form of the same event.
     */
    public void reportEventWithSource(String eventId, int source) {
        Map<String, String> map = new ArrayMap<>();
        map.put("source", String.valueOf(source));
        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), eventId, map);
        saveEventToDb(eventId, map);
    }

    /**
     * Reports app_start_finish with the time since onAppStart. Started at 1,000,000 ms and left at
     * 1,090,000 gives spend "90000" and clears appStartTime, so a second leave only warns. A gap
     * over 24 hours sends nothing and leaves appStartTime set, so later leaves stay silent until
     * the next session start or resetAppTimes.
     */
    public void onAppLeave() {
        if (appStartTime == 0L) {
            if (debugEnabled) Logger.warn("Statistics", "not enter app");
        } else {
            long timeGap = System.currentTimeMillis() - appStartTime;
            if (timeGap <= 86400000L) {
                if (debugEnabled)
                    Logger.info("Statistics", "timeGap = " + timeGap + "; type = " + appStartType);
                Map<String, String> map = new ArrayMap<>();
                map.put("from", String.valueOf(appStartType));
                map.put("spend", String.valueOf(timeGap));
                UmengAgent.onEventWithParams(ImageOptions.getAppContext(), "app_start_finish", map);
                saveEventToDb("app_start_finish", map);
                appStartTime = 0L;
            }
        }
    }

    /**
     * Type of the last app start, sent as from by onAppLeave; 1 before any start.
     */
    private int appStartType = 1;
    /**
     * Type given to the last reportAppExit on an open session, even one that reported nothing
     * because the session ran over 24 hours; onAppLeaveCheck reads it.
     */
    private int exitType;
    /**
     * When positive it replaces the model's source in the play record; reset to 0 after every
     * accepted record and returned by getSource.
     */
    private int sourceOverride = 0;

    /**
     * Closes the session opened by onAppEnter: with a gap up to 24 hours it hands type, gap,
     * videoId and duration to CardListTrimmer and clears appEnterTime so the next onAppEnter can
     * open a new session. A longer gap reports nothing and keeps appEnterTime, so onAppEnter keeps
     * refusing until resetAppTimes.
     */
    public void reportAppExit(int type, String videoId, String duration) {
        if (appEnterTime == 0L) {
            if (debugEnabled) Logger.warn("Statistics", "already exit app");
        } else {
            exitType = type;
            long timeGap = System.currentTimeMillis() - appEnterTime;
            if (timeGap <= 24 * 60 * 60 * 1000L) {
                if (debugEnabled) Logger.info("Statistics", "timeGap = " + timeGap + "; type = " + type);
                CardListTrimmer.reportAppExit(type, timeGap, videoId, duration);
                appEnterTime = 0L;
            }
        }
    }

    /**
     * Exit without video details; both strings go on as null.
     */
    public void onAppExit(int type) {
        reportAppExit(type, null, null);
    }

    /**
     * Starts a session only when none is open; a second enter before an exit is ignored with a
     * warning.
     */
    public void onAppEnter(int type) {
        if (appEnterTime != 0L) {
            if (debugEnabled) Logger.warn("Statistics", "already enter app");
        } else {
            onAppStart(type);
        }
    }

    /**
     * Reports an exit of type 2 unless the last recorded exit type was 1; before any exit exitType
     * is 0, so the first check reports. If the session is already closed, reportAppExit only
     * warns.
     */
    public void onAppLeaveCheck() {
        if (exitType != 1) {
            onAppExit(2);
        }
    }

    /**
     * Zeroes both session stamps, so pending leave and exit calls only warn and the next
     * onAppEnter opens a new session.
     */
    public void resetAppTimes() {
        appEnterTime
                = appStartTime = 0L;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String ip) {
        serverIp = ip;
    }

    public int getSource() {
        return sourceOverride;
    }

    public String getLastVideoId() {
        return lastVideoId;
    }

    /**
     * Sources 1 and 11 are the only ones that get a channelId key in the reports.
     */
    public boolean isChannelSource(int source) {
        return 1 == source || 11 == source;
    }

    /**
     * Starts a retry: clears the error and server ip of the failed attempt and sets retrying so
     * the next prepare fills videoViewLoadDuration2.
     */
    public void onPlayRetryStart() {
        if (debugEnabled) Logger.infoTagged("Statistics", "----play-----", "step auto retry start play");
        errorCode = 0;
        serverIp = null;
        retrying = true;
        // If the first attempt never reached prepare, its load time is closed here from the set
        // time to now, dropped to 0 past ten minutes.
        if (videoViewLoadDuration == 0L && videoViewSetTime > 0L) {
            videoViewLoadDuration = System.currentTimeMillis() - videoViewSetTime;
            if (videoViewLoadDuration > 10 * 60 * 1000L) {
                videoViewLoadDuration = 0L;
            }
        }
        // Restarts the load clock so videoViewLoadDuration2 measures only the retried attempt.
        videoViewSetTime = System.currentTimeMillis();
    }

    /**
     * An error of -457 is treated as if the player had prepared, closing the pending durations at
     * this moment.
     */
    public void setErrorCode(int error) {
        errorCode = error;
        if (errorCode == -457) {
            onPlayPrepare();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Resets first, so stamps from a play that never reported do not leak into this one, then
     * stamps the start used for bufTime.
     */
    public void onPlayStart() {
        resetStatistics();
        if (debugEnabled) Logger.infoTagged("Statistics", "----play-----", "step start play");
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Stamp read by onRequestUriFinish and, as a fallback, by onPlayPrepare.
     */
    public void onRequestUriStart() {
        if (debugEnabled) Logger.infoTagged("Statistics", "----play-----", "step start get uri");
        requestUriStartTime = System.currentTimeMillis();
    }

    /**
     * Has an effect only after onRequestUriStart; a result over ten minutes is kept as 0.
     */
    public void onRequestUriFinish() {
        if (debugEnabled) Logger.infoTagged("Statistics", "----play-----", "step start get uri finish");
        if (requestUriStartTime > 0L) {
            requestUriDuration = System.currentTimeMillis() - requestUriStartTime;
            if (requestUriDuration > 10 * 60 * 1000L) {
                requestUriDuration = 0L;
            }
        }
    }

    public void onSetUriToVideoView() {
        if (debugEnabled) Logger.infoTagged("Statistics", "----play-----", "step set uri to video view");
        videoViewSetTime = System.currentTimeMillis();
    }

    /**
     * Each duration is filled only while still 0, so repeated prepares, including the extra calls
     * from setErrorCode and reportPlayStatistics, keep the first measurement. A play started at
     * 5,000 ms and prepared at 6,200 ms gives bufTime 1200.
     */
    public void onPlayPrepare() {
        if (debugEnabled) Logger.infoTagged("Statistics", "----play-----", "step play on prepare, maybe pretend");
        // Fallback for when onRequestUriFinish was not called.
        if (requestUriDuration == 0L && requestUriStartTime > 0L) {
            requestUriDuration = System.currentTimeMillis() - requestUriStartTime;
            if (requestUriDuration > 10 * 60 * 1000) {
                requestUriDuration = 0L;
            }
        }
        // retrying routes the load time to the retry slot, so the first attempt's value, closed by
        // onPlayRetryStart, is not overwritten.
        if (retrying) {
            if (videoViewLoadDuration2 == 0L && videoViewSetTime > 0L) {
                videoViewLoadDuration2 = System.currentTimeMillis() - videoViewSetTime;
                if (videoViewLoadDuration2 > 10 * 60 * 1000) {
                    videoViewLoadDuration2 = 0L;
                }
            }
        } else {
            if (videoViewLoadDuration == 0L && videoViewSetTime > 0L) {
                videoViewLoadDuration = System.currentTimeMillis() - videoViewSetTime;
                if (videoViewLoadDuration > 10 * 60 * 1000) {
                    videoViewLoadDuration = 0L;
                }
            }
        }
        // Time from onPlayStart to this first prepare; stays 0 when onPlayStart was never called,
        // which makes reportPlayStatistics drop the record.
        if (bufTime == 0L && playStartTime > 0L) {
            bufTime = System.currentTimeMillis() - playStartTime;
            if (bufTime > 10 * 60 * 1000L) {
                bufTime = 0L;
            }
        }
    }

    /**
     * A true call counts a stall and stamps its start; a false call adds the stall's length to
     * bufAllTime. A false without an open stall changes nothing, and two true calls in a row count
     * two stalls with only the later start kept.
     */
    public void onBuffering(boolean buf) {
        if (buf) {
            bufTimes++;
            bufStartTime = System.currentTimeMillis();
        } else {
            if (bufStartTime > 0L) {
                long time = System.currentTimeMillis();
                // Stalls longer than two hours are not added, though the stamp is still cleared.
                if (time - bufStartTime <= 2 * 60 * 60 * 1000L) {
                    bufAllTime += time - bufStartTime;
                }
                bufStartTime = 0L;
            }
        }
    }

    /**
     * Adds the running span to playDuration and clears playResumeTime, so a second pause adds
     * nothing. Resumed at 10,000 and paused at 14,500 adds 4500 ms; spans over ten hours are
     * dropped.
     */
    public void onPlayPause() {
        if (debugEnabled) Logger.infoTagged("Statistics", "----play-----", "step play on pause startPlayTime = " + playResumeTime);
        if (playResumeTime > 0L) {
            long time = System.currentTimeMillis();
            if (time - playResumeTime <= 10 * 60 * 60 * 1000L) {
                playDuration += time - playResumeTime;
            }
            playResumeTime = 0L;
        }
    }

    /**
     * Overwrites any running span, so two resumes without a pause lose the first span's time.
     */
    public void onPlayResume() {
        if (debugEnabled) Logger.infoTagged("Statistics", "----play-----", "step play on play startPlayTime = " + playResumeTime);
        playResumeTime = System.currentTimeMillis();
    }

    /**
     * Closed spans plus the running one, without closing it: playDuration 8000 with a span running
     * for 3000 ms gives 11000. The ten-hour cap here is int arithmetic, 36,000,000, which fits.
     */
    public long getPlayDuration() {
        long playDur = playDuration;
        if (playResumeTime > 0) {
            long time = System.currentTimeMillis();
            if (time - playResumeTime <= 10 * 60 * 60 * 1000) {
                playDur += time - playResumeTime;
            }
        }
        return playDur >= 0 ? playDur : 0;
    }

    /**
     * A play ends (played out, stopped or left) at endDuration of its duration (ms, 0 when the
     * player does not tell): its time is counted, a play of 10 s or more is reported as such, and
     * the play's record goes to the collector.
     */
    public void onPlayEnd(VideoModel videoModel, int endDuration, int duration) {
        // Closes the running span first so the ten-second check and the record see the full play
        // time.
        onPlayPause();
        if (getPlayDuration() >= 10 * 1000L) {
            reportPlay10s(videoModel.getVideoId(), videoModel.getSource());
        }
        // Error, retry count, watch type and decode type go in as 0.
        reportPlayStatistics(videoModel, endDuration, duration, 0, 0, videoModel.getVideoUrl(), 0, 0);
    }

    /**
     * Builds the play record from the timing fields and hands it to CardListTrimmer.reportPlay,
     * then clears the state for the next play. A null model does nothing.
     */
    public void reportPlayStatistics(VideoModel videoModel, int endDuration, int duration, int error,
                                     int retryTimes, String url, int watchType, int decodeType) {
        if (videoModel != null) {
            // Starts from the map held by CommentEventManager, so its entries go out together with
            // the timing fields; resetStatistics resets that manager after the report.
            ArrayMap<String, Object> map = CommentEventManager.getInstance().getPlayParams();
            // Fills any duration still open as of now, so a play that ends before prepare still
            // gets its times.
            onPlayPrepare();
            // With bufTime still 0 the record is dropped, except for source 24; a dropped record
            // also skips the reset and the lastVideoId and serverIp updates below.
            if (bufTime == 0L && videoModel.getSource() != 24) {
                if (debugEnabled) {
                    Logger.warnTagged("Statistics", "----play-----", "ignore , data is dirty");
                }
            } else {
                map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
                if (isChannelSource(videoModel.getSource())) {
                    map.put("channelId",
                            TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
                }
                map.put("contentId", TextUtils.isEmpty(videoModel.getContentId()) ? "0" : videoModel.getContentId());
                if (impressionEnabled) {
                    map.put("impressionId",
                            TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
                }
                map.put("bufTime", bufTime);
                map.put("bufTimes", bufTimes);
                map.put("bufAllTime", bufAllTime);
                // playDuration is sent in whole seconds, 12,500 ms as 12; the other durations stay
                // in ms.
                map.put("playDuration", playDuration / 1000);
                map.put("endDuration", endDuration);
                map.put("duration", duration);
                // The override wins when positive; a source of 2 from either side leaves the key
                // out.
                if (sourceOverride > 0) {
                    if (sourceOverride != 2) {
                        map.put("source", sourceOverride);
                    }
                } else if (videoModel.getSource() != 2) {
                    map.put("source", videoModel.getSource());
                }
                map.put("lastVideoId", TextUtils.isEmpty(lastVideoId) ? "" : lastVideoId);
                // A code set through setErrorCode takes precedence over the error argument.
                if (errorCode != 0) {
                    map.put("error", errorCode);
                } else {
                    map.put("error", error);
                }
                map.put("requestUriDuration", requestUriDuration);
                map.put("videoViewLoadDuration", videoViewLoadDuration);
                map.put("videoViewLoadDuration2", videoViewLoadDuration2);
                map.put("serverIp", TextUtils.isEmpty(serverIp) ? "" : serverIp);
                map.put("url", TextUtils.isEmpty(url) ? "" : url);
                map.put("retryTimes", String.valueOf(retryTimes));
                map.put("recType", TextUtils.isEmpty(videoModel.getRecType()) ? "" : videoModel.getRecType());
                map.put("watchType", watchType);
                map.put("decodeType", decodeType);
                CardListTrimmer.reportPlay(map);
                // Only when the local server is enabled and present and the video id is not empty;
                // a non-empty stats text for that id is passed on as its own report.
                if (CommonConfig.isLocalServerEnabled() && LocalServerManager.getInstance().getLocalServer() != null
                        && !TextUtils.isEmpty(videoModel.getVideoId())) {
                    // 本地服务器的统计在播放结束后上报
                    String perloadJson = LocalServerManager.getInstance().getLocalServer().getStatisticsJsonbyVideoId(
                            TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());
                    if (Logger.isDebug()) {
                        Logger.debug("Statistics", "perloadJson = " + perloadJson);
                    }
                    if (!TextUtils.isEmpty(perloadJson)) {
                        CardListTrimmer.reportPreloadJson(perloadJson);
                    }
                }
                // Source 24 keeps the server ip for the next record; other sources clear it.
                if (videoModel.getSource() != 24) {
                    serverIp = null;
                }
                // lastVideoId is taken before the reset, and the reset must follow the report
                // because it resets CommentEventManager, whose map was just sent.
                sourceOverride = 0;
                lastVideoId = videoModel.getVideoId();
                resetStatistics();
            }
        }
    }

    public long getBufAllTime() {
        return playDuration >= 0 ? playDuration : 0;
    }

    /**
     * Time to first prepare, never negative.
     */
    public long getBufTime() {
        return bufTime >= 0 ? bufTime : 0;
    }

    /**
     * Reset playStatistics and CommentEventManager
     */
    private void resetStatistics() {
        if (debugEnabled) Logger.info("Statistics", "reset statistics");
        // The chained assignment zeroes every per-play field including the stall count and
        // errorCode; serverIp, lastVideoId and sourceOverride are left for reportPlayStatistics to
        // handle.
        playStartTime
                = bufTime
                = requestUriDuration
                = videoViewSetTime
                = requestUriStartTime
                = videoViewLoadDuration
                = videoViewLoadDuration2
                = playResumeTime
                = playDuration
                = bufAllTime
                = bufStartTime
                = bufTimes
                = errorCode
                = 0;
        retrying = false;
        CommentEventManager.getInstance().reset();
    }

    /**
     * Goes straight to the server instead of through the database batch. If that request fails, it
     * is not queued for the next batch. The values are sent as their text.
     */
    public void reportEventWithMap(String id, Map<String, ? extends Serializable> values) {
        // Each value becomes its String.valueOf text, so Integer 7 becomes "7"; a null value stays
        // null.
        Map<String, String> map = new ArrayMap<>();
        for (Map.Entry<String, ? extends Serializable> e : values.entrySet()) {
            map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }

        UmengAgent.onEventWithParams(ImageOptions.getAppContext(), id, map);

        // Umeng and the immediate upload get the same converted map.
        uploadEventNow(id, map);
    }

    /**
     * 立即上报某事件，不经数据库集中上报
     */
    public void uploadEventNow(final String id, final Map<String, String> map) {

        // The dev log line is written on the calling thread; the request is built on the
        // TaskExecutor.
        if (DebugUtil.isDevLogEnabled()) DevLog.write(id + "," + (map != null ? map.toString() : "*"));

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The copy is made on the worker thread, and eventId is put last so it replaces
                // any eventId key in the map.
                Map<String, String> tm = new ArrayMap<>();
                if (map != null) {
                    tm.putAll(map);
                }
                tm.put("eventId", id);
                final JSONArray arr = new JSONArray();
                arr.put(new JSONObject(tm));
                if (arr == null || arr.length() == 0) return;

                final String url = ApiUrls.EVENT_REPORT_URL;
                // Device params from RequestManager form the top-level object, and the one-element
                // event array goes under event.
                Map<String, String> params = RequestManager.buildDeviceParams();

                final JSONObject t = new JSONObject(params);

                try {
                    t.put("event", arr);
                } catch (JSONException e) {
                    // If the array cannot be added, nothing is sent.
                    return;
                }

                if (debugEnabled) Logger.info("Statistics", "result = " + t);

                ArrayMap<String, String> requestBody = new ArrayMap<>();
                // The whole JSON text travels as one body entry named data.
                requestBody.put("data", t.toString());

                final b_2 request = new b_2(url, requestBody, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info("PushDev", "@@@" + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.info("PushDev", "@@@" + error);
                        // The error value is the HTTP status as text, such as "503", or "unknow"
                        // when the failure carried no network response.
                        String errorCode = "";
                        String url = ApiUrls.EVENT_REPORT_URL;
                        if (error != null && error.networkResponse != null) {
                            errorCode = error.networkResponse.statusCode + "";
                        }
                        else {
                            errorCode = "unknow";
                        }
                        ArrayMap<String, String> body = new ArrayMap<>();
                        try {
                            // The error is written into the first event of t after the original
                            // request has already taken its text, so only the resend carries it.
                            JSONArray s = t.getJSONArray("event");
                            if (s != null && s.length() > 0) {
                                JSONObject jo = s.getJSONObject(0);
                                jo.put("error", errorCode);
                            }
                        }
                        catch (JSONException e) {
                        }
                        body.put("data", t.toString());
                        // The resend has no listeners, so its result is not observed and nothing
                        // resends it; each event is sent at most twice.
                        b_2 retry = new b_2(
                                url, body, null, null);
                        retry.setRetryPolicy(new DefaultRetryPolicy(
                                30000, 0, 1.0f));
                        RequestManager.getInstance().getParamQueue().add(retry);
                    }
                });
                // Volley DefaultRetryPolicy with a 30 s timeout and zero retries, so one attempt
                // per request.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        30000, 0, 1.0f));
                RequestManager.getInstance().getParamQueue().add(request);
            }
        });

    }

    /**
     * Database-only form of reportEventWithSource, with no Umeng call.
     */
    public void saveEventWithSource(String id, int source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", String.valueOf(source));
        saveEventToDb(id, map);
    }

    /**
     * The stored row then holds only eventId.
     */
    public void saveEvent(String id) {
        saveEventToDb(id, (Map<String, String>) null);
    }

    /**
     * Queues an event for the next batch upload. The map is read later on the TaskExecutor thread,
     * so callers must not change it after the call; every report here builds a fresh map.
     */
    public void saveEventToDb(final String id, final Map<String, String> map) {

        if (DebugUtil.isDevLogEnabled()) DevLog.write(id + "," + (map != null ? map.toString() : "*"));

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> tm = new ArrayMap<>();
                if (map != null) {
                    tm.putAll(map);
                }
                // Put after the copy, so the event id wins over a caller key of the same name.
                tm.put("eventId", id);
                AcosEventModel m = new AcosEventModel();
                // Each event is one row whose eventJson is the flat JSON object; uploadSavedEvents
                // parses it back.
                m.eventJson = new JSONObject(tm).toString();
                m.save();
            }
        });
    }

    /**
     * Adds durations of at most one hour to the total stored under page_display_time, only when
     * ThirdPartyHelper.isProxyEnabled(). A stored 5000 plus 3000 stores 8000; a two-hour duration
     * is ignored.
     */
    public void recordPageDisplayTime(long duration) {
        if (duration <= 60 * 60 * 1000 && ThirdPartyHelper.isProxyEnabled()) {
            duration += AbTestManager.getInstance().getLong("page_display_time", 0l);
            AbTestManager.getInstance().putLong("page_display_time", duration);
        }
    }

    /**
     * 立即开始上传当前的数据
     */
    private void uploadSavedEvents() {

        // Offline passes just reschedule and leave the rows in place.
        if (!NetworkState.isConnected(ImageOptions.getAppContext())) {
            scheduleUpload();
            return;
        }

        List<AcosEventModel> acosUploadDeliverList;
        // Reads up to LIMIT whole rows in ascending _id order, so the oldest events go first; a
        // failed query or a null list waits for the next pass.
        try {
            //先生成要发送的数据
            acosUploadDeliverList = com.raizlabs.android.dbflow.sql.language.SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0])
                    .from(AcosEventModel.class)
                    .limit(LIMIT)
                    .orderBy(AcosEventModel_Table._id, true)
                    .queryList();
            if (acosUploadDeliverList == null) {
                scheduleUpload();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            scheduleUpload();
            return;
        }


        if (debugEnabled) Logger.warn("Statistics", "acosUploadDeliver : " + acosUploadDeliverList.size());
        int count = acosUploadDeliverList.size();
        // Nothing stored, so check again in ten seconds.
        if (count <= 0) {
            scheduleUpload();
            return;
        }

        // The highest id in this batch bounds the delete below, so rows with larger ids are kept
        // for a later pass. Rows 5 to 40 give a batch of 5 to 34 and lastItemId 34.
        AcosEventModel lastItem = acosUploadDeliverList.get(count - 1);
        final int lastItemId = lastItem.get_id();

        if (debugEnabled) Logger.warn("Statistics", "lastItemId : " + lastItemId);
        JSONArray array = new JSONArray();
        // Rows with empty or unparsable JSON are left out of the array, but their ids are at or
        // below lastItemId, so the delete removes them too.
        for (AcosEventModel model : acosUploadDeliverList) {
            if (model != null && !TextUtils.isEmpty(model.eventJson)) {
                try {
                    JSONObject o = new JSONObject(model.eventJson);
                    array.put(o);
                } catch (Exception e) {
                    continue;
                }
            }
        }

        // Both callbacks schedule the next pass, as every early return above does, so the
        // ten-second cycle continues after each result.
        CardListTrimmer.uploadEvents(array, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (debugEnabled) Logger.error("Statistics", " acosUploadDeliver : " + response);
                // Only a body equal to OK in any letter case removes the batch; any other reply
                // keeps the rows, and they are sent again on the next pass.
                if (!TextUtils.isEmpty(response) && response.toUpperCase().equals("OK")) {
                    try {
                        // 删除已上传的事件
                        com.raizlabs.android.dbflow.sql.language.SQLite.delete(AcosEventModel.class)
                                .where(new com.raizlabs.android.dbflow.sql.language.SQLCondition[]{AcosEventModel_Table._id.lessThanOrEq(lastItemId)}).execute();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // Rescheduled whether or not the delete worked.
                scheduleUpload();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (debugEnabled) Logger.error("Statistics", " acosUploadDeliver onErrorResponse : " + error);
                scheduleUpload();
            }
        });
    }

    /**
     * Bound to the deliver thread's looper, so every upload pass, including its database reads,
     * runs on that thread.
     */
    private StatisticsHandler handler;


    /**
     * 每次上传的最大事件数
     */
    private final int LIMIT = 30;

    /**
     * 10秒钟启动一次
     */
    private void scheduleUpload() {
        // Removing a pending message first keeps at most one pass queued, so overlapping
        // schedules, such as the constructor's and a callback's, collapse into one pass ten
        // seconds after the latest call.
        handler.removeMessages(StatisticsHandler.MSG_UPLOAD_DELIVER);
        handler.sendEmptyMessageDelayed(StatisticsHandler.MSG_UPLOAD_DELIVER, 10000);
    }


    /**
     * Background looper thread named deliver that runs the upload passes.
     */
    private class StatisticsThread extends HandlerThread {
        public StatisticsThread() {
            super("deliver");
        }
    }

    /**
     * Runs uploadSavedEvents on the deliver thread each time the scheduled message arrives.
     */
    private class StatisticsHandler extends Handler {

        /**
         * The what value of the scheduled upload message, the only message this handler acts on.
         */
        static final int MSG_UPLOAD_DELIVER = 9;

        public StatisticsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_UPLOAD_DELIVER: {
                    uploadSavedEvents();
                }
                break;
            }

        }
    }

}
