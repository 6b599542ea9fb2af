/*
 * Connects the push SDK's callbacks to the app. Incoming messages are reported, filtered and shown
 * as notifications. Tapping one opens DispatchActivity with a PushPayload extra, and dispatch
 * reads that extra to start playback and report the click. Registration ids go to the server
 * through bindToken, which first stores a "pushId:…;pushType:…;pushSDK:…" string under bindCache
 * plus the local type, and on success stores the id under token plus the local type. checkPushBind
 * later resends the cached string for each type that has a cache but no token, and toLocalType
 * maps the server code back to the local key. Throttling state shared with savePushStartConfig
 * lives in AbTestManager.
 */
package com.kg.v1.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lanveto.player.R;
import com.lanveto.push.DefaultPushView;
import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.WelcomeActivity;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.FileUtil;
import com.kg.v1.common.NotificationChecker;
import com.kg.v1.common.TaskExecutor;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.common.DeviceInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Overrides the intent, icon, receive, enable, show and register hooks of DefaultPushView; every
 * persisted value goes through AbTestManager keys.
 */
public class PushView extends DefaultPushView {


    /**
     * Prefix of the key holding the bound push id for a local type, e.g. type 3 is stored under
     * "token3"; an empty or missing value means not yet bound.
     */
    public static final String KEY_TOKEN = "token";

    /**
     * Prefix of the key holding the pending bind string per local type, e.g. "bindCache1". It is
     * not removed after success; checkPushBind resends it only while the matching token key is
     * empty.
     */
    private static final String KEY_PUSH_CACHE = "bindCache";

    /**
     * Set true by onCreate, which dispatch also calls on every entry.
     */
    private static boolean sMainIsCreated = false;

    /**
     * Keeps checkPushBind from queuing a second scan while one is running; the task clears it in
     * finally, so a throwing scan does not leave it set.
     */
    private static volatile boolean mIsCheckPushBind = false;

    public static void onCreate() {
        sMainIsCreated = true;
    }

    /**
     * Handles two kinds of intent: a local message carrying "video" and "content" extras, or a
     * push tap carrying a PushPayload. Both end in DefaultCardEventListener.playVideo. A null
     * intent, or one with neither form, does nothing beyond onCreate.
     */
    public static void dispatch(Activity activity, Intent intent) {
        onCreate();
        if (intent != null) {
            if ("action_local_message_push".equals(intent.getAction())) {
                String videoId = intent.getStringExtra("video");
                String videoTitle = intent.getStringExtra("content");
                // With an empty video id nothing plays, but the click below is still reported.
                if (!TextUtils.isEmpty(videoId)) {
                    DefaultCardEventListener.playVideo(activity, true, getWrappedVideoItem(
                            videoId, videoTitle));
                }
                StatisticsManager.getInstance().reportLocalPushClickNotify();
            } else {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Serializable obj = extras.getSerializable(PushView.PushPayload.PAYLOAD_KEY);
                    // instanceof already rejects null; intents built by getIntent or showMsg carry
                    // this payload.
                    if (obj != null && obj instanceof PushPayload) {
                        Logger.info("Push", "jump to player");
                        PushView.PushPayload payload = (PushPayload) obj;
                        // Records whether the app was in the background when the tap arrived, as
                        // judged by PushClient's visibility. The player flag copies the same
                        // value.
                        ConfigUtils.launchedFromBackground = !PushClient.shared().isVisible();
                        ConfigUtils.playerLaunchedFromBackground = ConfigUtils.launchedFromBackground;
                        Logger.debug("PushView", "dispatch : " + payload.id);
                        DefaultCardEventListener.playVideo(activity, true, getWrappedVideoItem(payload));
                        PushClient.shared().onClickMsg(payload.type, payload.msgId);
                        Map<String, Serializable> params = new HashMap<String, Serializable>();
                        params.put("msgId", payload.id);
                        params.put("videoId", payload.videoId);
                        params.put("from", payload.type);
                        // Reported as 1 or 0 so the click event can be split by device kind.
                        params.put("isMiDev", DeviceInfo.isMiDevice() ? 1 : 0);
                        StatisticsManager.getInstance().reportEventWithMap(
                                "push_click_notify", params);
                        // Runs after playback has been requested and the click reported.
                        startLocalMessageService(activity);
                    }
                }
            }
        }
    }

    /**
     * When the message is null or its show type is not 1, the notification opens WelcomeActivity
     * with no payload. For show type 1 it opens DispatchActivity with a PushPayload copied from
     * the message, which dispatch later reads.
     */
    @Override
    protected Intent getIntent(Context context, IMessage imsg) {
        Intent notifyIntent;
        if (imsg == null || imsg.getShowType() != 1) {
            Logger.info("Push", "msg excep===");
            notifyIntent = new Intent();
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notifyIntent.setClass(context, WelcomeActivity.class);
        } else {
            Logger.info("Push", "getIntent===");
            notifyIntent = new Intent();
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12, so it is added only on those
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                notifyIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            notifyIntent.setClass(context, DispatchActivity.class);
            PushPayload pl = new PushPayload();
            pl.title = imsg.getTitle();
            pl.content = imsg.getConetnt();
            pl.msgId = imsg.getMsgId();
            pl.videoId = imsg.getVId();
            pl.contentId = imsg.getContentId();
            pl.id = imsg.getId();
            pl.type = imsg.getType();
            notifyIntent.putExtra(PushPayload.PAYLOAD_KEY, pl);
        }
        return notifyIntent;
    }

    @Override
    protected int getLoggoResId() {
        return R.mipmap.ic_notification;
    }

    /**
     * Reports every non-null arrival as "push_arrive", whether or not it is shown later.
     */
    @Override
    public void onReceiverMsg(IMessage msg) {
        if (null != msg) {
            Logger.info("Push", "onReceiverMsg@@" + msg.getConetnt());
            Logger.info("Push", "contentId@@" + msg.getContentId());
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            params.put("msgId", msg.getId());
            params.put("videoId", msg.getVId());
            params.put("time", System.currentTimeMillis());
            params.put("from", msg.getType());
            StatisticsManager.getInstance().reportEventWithMap("push_arrive", params);
        }
    }

    /**
     * Each SDK type reads its own AbTestManager switch and is on only when the value is exactly 1.
     * Types 1, 3 and 4 default to on; types 5 and 6 default to off. Example: type 5 with nothing
     * stored reads 0 and returns false. Any other type returns false.
     */
    @Override
    public boolean enablePush(int type) {
        boolean rt = false;
        Logger.info("Push", "enablePush#" + type);
        if (type == 4) {
            rt = (AbTestManager.getInstance().getInt("kg_umeng_push_open", 1) == 1);
        } else if (type == 1) {
            rt = (AbTestManager.getInstance().getInt("kg_xiaomi_push_open", 1) == 1);
        } else if (type == 5) {
            rt = (AbTestManager.getInstance().getInt("kg_baidu_push_open", 0) == 1);
        } else if (type == 3) {
            rt = (AbTestManager.getInstance().getInt("kg_huawei_push_open", 1) == 1);
        } else if (type == 6) {
            rt = (AbTestManager.getInstance().getInt("kg_getui_push_open", 0) == 1);
        }

        return rt;
    }

    /**
     * Either jumps straight to playback or shows a notification after three filters. The receive
     * time is stored first, so it is updated even for messages that are filtered out.
     */
    @Override
    public void showMsg(Context context, IMessage imsg) {

        if (null != imsg) {

            // Stored in seconds, not milliseconds.
            AbTestManager.getInstance().putLong("lastResPushT", System.currentTimeMillis() / 1000);
            // An immediate jump skips the toggle, the 30-minute window and the reporting that the
            // notification path applies.
            if (imsg.nowJump() && imsg.getShowType() == 1) {
                Intent notifyIntent = new Intent();
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                notifyIntent.setClass(context, DispatchActivity.class);
                PushView.PushPayload pl = new PushView.PushPayload();
                pl.title = imsg.getTitle();
                pl.content = imsg.getConetnt();
                pl.msgId = imsg.getMsgId();
                pl.videoId = imsg.getVId();
                pl.id = imsg.getId();
                pl.type = imsg.getType();
                notifyIntent.putExtra(PushView.PushPayload.PAYLOAD_KEY, pl);
                context.startActivity(notifyIntent);
            } else {
                // The toggle defaults to true, so notifications show until it is turned off.
                if (!AbTestManager.getInstance().getBoolean("pushToggle", true)) {
                    Logger.debug("Push", "msg notify close >>>:ignore msg");
                    return;
                }

                long initTime = AbTestManager.getInstance().getLong("f_init_time", -1L);
                // f_init_time comes from savePushStartConfig: -1 if never written, 200 for a
                // repeat launch of the same version, else a first-launch timestamp. Example: first
                // launch at T and a message at T plus 10 minutes gives 600000 ms, which is within
                // 1800000, so it is dropped; at T plus 31 minutes it is shown.
                if (initTime != -1L && initTime != 200L && System.currentTimeMillis() - initTime <= 1000 * 60 * 30) {
                    //30分钟内,不显示push
                    Logger.info("Push", "30min inner:no show msg,ignore it");
                    return;
                }

                //客户端运行时间 > (push时间+5分钟)
                long lastClientRunTime = AbTestManager.getInstance().getLong("initTime", -1L);
                Logger.debug("Push", "last update time=" + lastClientRunTime);
                Logger.debug("Push", "msg send time=" + imsg.getTime());
                // Example: a stored initTime of 1000 drops a message with time 600, because 600 +
                // 300 = 900 < 1000, but keeps one with time 700, because 1000 equals 700 + 300 and
                // is not greater.
                if (lastClientRunTime > imsg.getTime() + 5 * 60) {
                    Logger.debug("Push", "client init time >>>msg time:ignore msg");
                    return;
                }

                // pos is "2" while the player is full screen and "3" otherwise.
                boolean open = PushClient.shared().isInPlayerFullScreen();
                Map<String, Serializable> params = new HashMap<String, Serializable>();
                params.put("msgId", imsg.getId());
                params.put("videoId", imsg.getVId());
                params.put("time", System.currentTimeMillis());
                params.put("from", imsg.getType());
                if (open) {
                    params.put("pos", "2");
                } else {
                    params.put("pos", "3");
                }

                StatisticsManager.getInstance().reportEventWithMap("push_show_notify", params);
                showMsgNotification(context, imsg);
            }

        }

    }

    /**
     * Only show type 1 gets a notification, so messages filtered through showMsg with any other
     * show type are reported as shown but never appear.
     */
    public void showMsgNotification(final Context context, IMessage imsg) {

        if (null != imsg && imsg.getShowType() == 1) {
            Intent i = getIntent(context, imsg);
            // The id's hash is both the notification id and the PendingIntent request code. A
            // repeated message id replaces its earlier notification, and FLAG_UPDATE_CURRENT swaps
            // in the new extras.
            int notiId = imsg.getId().hashCode();
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, notiId, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri alarm = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // Default 2 is Notification.DEFAULT_VIBRATE and priority 1 is PRIORITY_HIGH; sound
            // comes from the system default notification ringtone instead of the defaults flag.
            Notification notification = new NotificationCompat.Builder(context).setSmallIcon(
                    getLoggoResId()).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getLoggoResId())).
                    setDefaults(2).setContentTitle(imsg.getTitle()).setTicker(imsg.getConetnt()).setContentText(imsg.getConetnt()).
                    setPriority(1)
                    .setAutoCancel(true).setSound(alarm)
                    .setContentIntent(pendingIntent1).build();

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);


            notificationManager.notify(notiId, notification);
            // Notify is still called when notifications are disabled. In that case the stored
            // count is raised by one and passed to ThirdPartyHelper.startPushService, e.g. the
            // third such message passes 3.
            boolean notificationOpen = NotificationChecker.isNotificationEnabled(context);
            if (!notificationOpen) {
                int count = AbTestManager.getInstance().getInt("kg_notification_count", 0) + 1;
                ThirdPartyHelper.startPushService(context, count);
                AbTestManager.getInstance().putInt("kg_notification_count", count);
            }
        }

    }

    /**
     * Binds only when the registered id differs from the cached one. The token is blanked first,
     * so if this bind never succeeds, checkPushBind treats the type as unbound and retries from
     * the cache. Synchronized so that two registrations do not interleave their reset and bind.
     */
    @Override
    public synchronized void onRegisterSuccess(int type, String pushId) {
        String cacheToken = AbTestManager.getInstance().getString(KEY_TOKEN + type, null);
        if (TextUtils.isEmpty(cacheToken) || !TextUtils.equals(cacheToken, pushId)) {
            resetBindSuccInfo(type);
            bindToken(type, pushId);
        }
    }

    /**
     * Scans only type 1 when DeviceInfo.isMiDevice is true, otherwise scans the four default
     * types.
     */
    public static void chechPushBind() {
        checkPushBind(getSupportPushType());
    }

    /**
     * Writes the current time to f_init_time on the first launch or when last_client_v is not 12,
     * which opens showMsg's 30-minute quiet window. Any other launch writes 200, which showMsg
     * treats as no window.
     */
    public static void savePushStartConfig() {
        long lastStartTime = AbTestManager.getInstance().getLong("f_init_time", -1L);
        if (lastStartTime == -1L) {
            AbTestManager.getInstance().putLong("f_init_time", System.currentTimeMillis());
            AbTestManager.getInstance().putInt("last_client_v", 12);
        } else {
            int lastVersion = AbTestManager.getInstance().getInt("last_client_v", -1);
            if (12 != lastVersion) {
                AbTestManager.getInstance().putLong("f_init_time", System.currentTimeMillis());
                AbTestManager.getInstance().putInt("last_client_v", 12);
            } else {
                AbTestManager.getInstance().putLong("f_init_time", 200L);
            }
        }


    }

    /**
     * -1 is not a push type; it only makes checkPushBind fall back to its default list.
     */
    public static final int getSupportPushType() {
        return DeviceInfo.isMiDevice() ? 1 : -1;
    }

    /**
     * 本地检测是否绑定成功
     */
    public static void checkPushBind(final int typeId) {
        // The flag check and set are not one step, so this guard only limits repeated calls; the
        // scan itself runs on TaskExecutor.
        if (mIsCheckPushBind) {
            return;
        }
        mIsCheckPushBind = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without typeId 1, types 1, 3, 4 and 5 are scanned; with typeId 1, only type
                    // 1.
                    int[] pushTypes = new int[]{1, 3, 4, 5};
                    if (typeId == 1) {//支持小米
                        pushTypes = new int[]{1};
                    }
                    for (int type : pushTypes) {
                        //检测绑定
                        String token = AbTestManager.getInstance().getString(KEY_TOKEN + type, null);
                        //已绑定成功
                        if (!TextUtils.isEmpty(token)) {
                            // A non-empty token means this type is already bound.
                            continue;
                        }
                        String cache = AbTestManager.getInstance().getString(KEY_PUSH_CACHE + type, null);
                        //获取绑定缓存信息
                        if (TextUtils.isEmpty(cache)) {
                            // No cache means bindToken never ran for this type, so there is
                            // nothing to resend.
                            continue;
                        }
                        //重试绑定
                        retryBindToken(cache);

                    }
                } catch (Throwable e) {
                } finally {
                    mIsCheckPushBind = false;
                }
            }
        });
    }

    /**
     * Parses a bindToken cache string back into request parameters and sends one bind. Example:
     * "pushId:abc;pushType:2;pushSDK:312" gives pushId=abc, pushType=2 and pushSDK=312. Strings
     * with fewer than three ";" segments, or without both pushId and pushType, send nothing.
     */
    private static void retryBindToken(String cache) {
        if (!TextUtils.isEmpty(cache)) {
            String[] values = cache.split(";");
            final HashMap<String, String> params = new HashMap<>();
            if (values != null && values.length >= 3) {
                for (String value : values) {
                    String[] vs = value.split(":");
                    if (vs != null && vs.length >= 2) {
                        // Only the text between the first and second colon is kept as the value.
                        params.put(vs[0], vs[1]);
                    }
                }
            }
            if (params.size() > 0) {
                String pushId = params.get("pushId");
                String pushType = params.get("pushType");
                if (pushId != null && pushType != null) {
                    //缓存重试一次
                    RequestQueue queue = RequestManager.getInstance().getPlainQueue();
                    // The user token is read fresh at send time, not taken from the cache.
                    params.put("_token", FileUtil.encode(AbTestManager.getInstance().getString("kgUserToken", null)));
                    b_2 r = new b_2(ApiUrls.PUSH_BIND_URL,
                            params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (CardParser.isSuccess(response)) {
                                // The cached pushType is the server code, so it is mapped back,
                                // e.g. "2" becomes local type 1 and saves to "token1". Failure
                                // only logs; there is no further retry here.
                                saveBindSuccInfo(toLocalType(Integer.parseInt(params.get("pushType"))), params.get("pushId"));
                                Logger.debug("Push", "retry bind succ=" + response);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.debug("Push", "retry bind error=" + error);
                        }
                    });

                    // 5000 ms initial timeout with up to 10 Volley retries at the default backoff
                    // multiplier.
                    r.setRetryPolicy(new DefaultRetryPolicy(
                            5000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    r.setTag(("Push" + params.get("pushType")));
                    queue.add(r);
                }
            }
        }
    }


    /**
     * Carried as an intent extra under PAYLOAD_KEY from getIntent or showMsg to dispatch; type is
     * reported as "from" and passed to PushClient.onClickMsg.
     */
    public static class PushPayload implements Serializable {
        static final String PAYLOAD_KEY = "key1";
        public String title;
        public String content;
        public String videoId;
        public String contentId;
        //from
        public int type;
        public String msgId;
        public String id;
    }

    public static class PushTag implements Serializable {
        public String value;
    }

    /**
     * Does nothing when ThirdPartyHelper.isProxyEnabled is true. Otherwise it zeroes
     * kg_last_get_local_message_time before starting LocalMessageService.
     */
    private static void startLocalMessageService(Context context) {
        if (!ThirdPartyHelper.isProxyEnabled()) {
            AbTestManager.getInstance().putLong("kg_last_get_local_message_time", 0L);
            Intent intent = new Intent(context, LocalMessageService.class);
            context.startService(intent);
        }
    }

    /**
     * Video id and media id both take the payload's videoId, and content takes contentId; source
     * is fixed at 10.
     */
    private static FeedItem getWrappedVideoItem(PushPayload payload) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoId(payload.videoId);
        videoInfo.setMediaId(payload.videoId);
        videoInfo.setContent(payload.contentId);
        videoInfo.setSource(10);
        FeedItem item = new FeedItem();
        item.setVideo(videoInfo);
        return item;
    }

    /**
     * Same wrapping for the local-message path, where the content text is the title from the
     * "content" extra.
     */
    private static FeedItem getWrappedVideoItem(String videoId, String videoTitle) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoId(videoId);
        videoInfo.setContent(videoTitle);
        videoInfo.setMediaId(videoId);
        videoInfo.setSource(10);
        FeedItem item = new FeedItem();
        item.setVideo(videoInfo);
        return item;
    }

    /**
     * Maps the local type to the server's pushType and pushSDK codes, caches the request as a
     * string, then sends it. The success listener saves the token and the error listener resends
     * the cached string once, so the cache must be written before the request is queued.
     */
    private void bindToken(final int type, final String pushId) {
        RequestQueue queue = RequestManager.getInstance().getPlainQueue();
        final HashMap<String, String> params = new HashMap<>();
        params.put("pushId", pushId);
        String pushSDK = "1";
        int pushType = 2;
        // Known types map as 1→2, 2→1, 3→5, 4→6, 5→9 and 6→10; toLocalType reverses these codes.
        if (type == 1) {//m
            pushSDK = "312";
            pushType = 2;
            Logger.info("Push", "@init mipush");
        } else if (type == 2) {//j
            pushSDK = "219";
            pushType = 1;
            Logger.info("Push", "@init jpush");
        } else if (type == 3) {//h
            pushSDK = "2705";
            pushType = 5;
            Logger.info("Push", "@init hwpush");
        } else if (type == 4) {//u
            pushSDK = "301";
            pushType = 6;
            Logger.info("Push", "@init upush");
        } else if (type == 5) {//b
            pushSDK = "53099";
            pushType = 9;
            Logger.info("Push", "@init bpush");
        } else if (type == 6) {//g
            pushSDK = "1";
            pushType = 10;
            Logger.info("Push", "@init gpush");
        } else {
            // Unknown types send their own number with pushSDK "1", and toLocalType returns such
            // numbers unchanged.
            pushType = type;
        }
        params.put("pushType", String.valueOf(pushType));
        params.put("pushSDK", pushSDK);
        params.put("_token", FileUtil.encode(AbTestManager.getInstance().getString("kgUserToken", null)));
        final StringBuilder cache = new StringBuilder();
        cache.append("pushId:").append(pushId).append(";");
        cache.append("pushType:").append(String.valueOf(pushType)).append(";");
        cache.append("pushSDK:").append(pushSDK);

        //缓存绑定信息
        cacheBindInfo(cache.toString(), type);

        b_2 r = new b_2(ApiUrls.PUSH_BIND_URL,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The token is saved only when CardParser accepts the response; otherwise the
                // cache stays for a later checkPushBind.
                if (CardParser.isSuccess(response)) {
                    saveBindSuccInfo(type, pushId);
                }
                Logger.debug("Push", "bind succ=" + response);
                if (Logger.isDebug()) {
                    // Debug builds run a full scan after every response.
                    checkPushBind(-1);
                    Logger.debug("Push", "1 try again bind=" + cache.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug("Push", "bind error=" + error);
                Logger.debug("Push", "2 try again bind=" + error);
                if (Logger.isDebug()) {
                    Logger.debug("Push", "2 try again bind=" + cache.toString());
                }
                // A network error resends once from the cache string instead of from the captured
                // fields.
                retryBindToken(cache.toString());
            }
        });

        r.setRetryPolicy(new DefaultRetryPolicy(
                5000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        r.setTag(("Push" + type));
        queue.add(r);
    }

    private void resetBindSuccInfo(int type) {
        // Writes an empty string rather than removing the key; TextUtils.isEmpty treats both as
        // unbound.
        AbTestManager.getInstance().putString(KEY_TOKEN + type, "");
    }

    private static void saveBindSuccInfo(int type, String pushId) {
        // An empty push id is ignored, so the type stays unbound.
        if (!TextUtils.isEmpty(pushId)) {
            AbTestManager.getInstance().putString(KEY_TOKEN + type, pushId);
        }
    }

    /**
     * Maps a server push type code, as written by bindToken, back to the local SDK type.
     */
    private static int toLocalType(int pushType) {
        // Example: server code 9 returns local 5, so a retried bind saves to "token5", the same
        // key bindToken would use.
        switch (pushType) {
            case 2: return 1;
            case 1: return 2;
            case 5: return 3;
            case 6: return 4;
            case 9: return 5;
            case 10: return 6;
            default: return pushType;
        }
    }

    /**
     * 缓存绑定的push信息
     */
    private void cacheBindInfo(String cache, int pushType) {
        // Empty strings are not stored, so an earlier cache for the type is kept.
        if (!TextUtils.isEmpty(cache)) {
            AbTestManager.getInstance().putString(KEY_PUSH_CACHE + pushType, cache);
        }
    }
}
