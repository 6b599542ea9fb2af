/*
 * Splash screen that initialises app services and then decides where the app opens: a video or
 * user page from a deep link, the first-run guide, or MainActivity, optionally after a
 * server-supplied startup ad or a version-update intro. onCreate starts the ad or intro request
 * and schedules a delayed MSG_LAUNCH through WelcomeHandler. Volley replies arrive through
 * StartupRequestListener, preloaded intro images through IntroCallback, and the ad countdown
 * through onFinish and onClick. Every launch route goes through checkShortcutAndLaunch, which may
 * run ShortcutTask before launchNextPage. The shared flags adShowing, adClicked, introPending and
 * launching gate launchNextPage, so it opens a page at most once per instance and not while an ad
 * or intro is pending.
 */
package com.kg.v1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldevik.simpleplayer.PlayerApplication;
import com.daldevik.simpleplayer.PlayerInitializer;
import com.kg.proxy.ProxyManager;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.sdk.UmengAgent;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.BaseActivity;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.DeviceInfo;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.common.NotificationChecker;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.config.DataInitializer;
import com.kg.v1.config.ServiceInitializer;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.net.RequestManager;
import com.kg.v1.statistics.CardListTrimmer;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.tools.AppInitializer;
import com.kg.v1.log.Logger;
import com.kg.v1.utils.ScreenUtils;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.util.PreloadManager;
import com.kg.v1.util.ShortcutUtils;
import com.kg.v1.view.TimingRingProgressView;
import com.kg.v1.webview.SimpleFragmentActivity;
import com.kg.v1.webview.SimpleWebViewActivity;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.kuaigeng.video.image.loader.core.listener.ImageLoadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener, TimingRingProgressView.ProgressListener {

    /**
     * Deep-link scheme and authority are fixed once, at class load, from
     * ThirdPartyHelper.isLoginSupported(); onCreate accepts a link only when both match exactly.
     */
    private static String SCHEME = ThirdPartyHelper.isLoginSupported() ? "miaokan" : "kuaigeng";
    private static String AUTHORITY = ThirdPartyHelper.isLoginSupported() ? "mk.web" : "kg.web";
    /**
     * Deep-link path that carries a video id in the "vid" query parameter; PATH_ID instead carries
     * a user id in "id".
     */
    private static String PATH_VIDEO = "/v";
    private static String PATH_ID = "/t";

    private WelcomeHandler mHandler;
    /**
     * Delay before the scheduled MSG_LAUNCH. It is 2000 ms by default and becomes 3000 ms when
     * checkVersionUpdateIntro requests an intro, which gives the preload time to finish.
     */
    private int delayMillis = 2000;

    /**
     * True only while the ad image and countdown are on screen; launchNextPage does nothing while
     * it is set, so onFinish or onClick must clear it and launch.
     */
    private boolean adShowing = false;
    /**
     * Set when the user opens the ad's web page; it keeps onStop from finishing this activity so
     * onActivityResult can still run.
     */
    private boolean adClicked = false;
    private String adId;
    /**
     * adId and adType come from the ad response and are only passed to the view, click and close
     * statistics.
     */
    private String adType;
    /**
     * Kept so onDestroy can recycle the loaded ad bitmap.
     */
    private Bitmap adBitmap;

    /**
     * introPending blocks launchNextPage while the update intro is about to open; launching turns
     * true on the first successful launch and blocks later ones. Both are atomic because they are
     * checked and set from several callbacks.
     */
    private AtomicBoolean introPending = new AtomicBoolean(false);
    private AtomicBoolean launching = new AtomicBoolean(false);

    /**
     * At most one of these takes effect: launchNextPage checks videoId first, so a video link wins
     * over a user link.
     */
    private String videoId;
    private String contentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only for the task's root activity or for a deep link; any other start finishes at
        // once without initialising anything.
        if (isTaskRoot() || (getIntent().getData() != null)) {
            UmengAgent.initUmeng(getApplicationContext());
            ThirdPartyHelper.initTalkingData(getApplicationContext());

            // Check whether the activity is using the "CREATE_SHORTCUT" action.
            final boolean isShortcut = (getIntent() != null &&
                    getIntent().getAction() != null &&
                    getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT));

            // For the create-shortcut action the activity only returns the shortcut intent to the
            // caller and finishes; no ad, launch or initialisation happens.
            if (isShortcut) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                Intent intent = ShortcutUtils.createShortcutIntent(getBaseContext(), ShortcutUtils.getShortcutName(this), R.mipmap.ic_launcher, icon, WelcomeActivity.class);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            delayMillis = 2000;
            try {
                // The ad and the update intro are skipped on first run, before the guide flag is
                // set in launchNextPage. Each update flag is cleared after use, so the intro check
                // runs once per flag. Any exception here, such as a bad version number in
                // checkVersionUpdateIntro, is swallowed so startup still goes on.
                if (AbTestManager.getInstance().getBoolean("welcomVideoGuideHasShow", false)) {
                    // Show new app version update
                    if (AbTestManager.getInstance().getBoolean("manual_new_app_version_show", false)) {
                        checkVersionUpdateIntro();
                        StatisticsManager.getInstance().reportSimpleEvent("update_check_install");
                        AbTestManager.getInstance().putBoolean("manual_new_app_version_show", false);
                    } else if (AbTestManager.getInstance().getBoolean("auto_new_app_version_show", false)) {
                        checkVersionUpdateIntro();
                        StatisticsManager.getInstance().reportSimpleEvent("update_auto_install");
                        AbTestManager.getInstance().putBoolean("auto_new_app_version_show", false);
                    } else {
                        requestStartupAd(); // Request startup ad
                    }
                }
            } catch (Exception ignored) {
            }

            // The handler must exist before scheduleLaunch. Its posted runnable reads mHandler and
            // delayMillis when it runs, after checkVersionUpdateIntro may have raised the delay.
            mHandler = new WelcomeHandler(this);

            scheduleLaunch();

            // initApp has to run before any launch, because ShortcutTask reads
            // ImageOptions.getContext(), which ImageOptions.init sets.
            initApp(this);

            ServiceInitializer.getInstance().init();
            DataInitializer.getInstance().init();
            AppInitializer.init(getApplicationContext());

            Uri uri = this.getIntent().getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getAuthority();
                String path = uri.getPath();
                String query = uri.getQuery();

                if (Logger.isDebug()) {
                    Log.e("intent", "schemed = " + scheme);
                    Log.e("intent", "authority = " + host);
                    Log.e("intent", "path = " + path);
                    Log.e("intent", "query = " + query);
                }

                // For example, a link with the matching scheme and authority and path "/v?vid=123"
                // sets videoId to "123". Any other path leaves both ids null but is still counted
                // as a link entry (3) rather than a normal entry (1).
                if (TextUtils.equals(SCHEME, scheme) &&
                        TextUtils.equals(AUTHORITY, host)) {
                    if (TextUtils.equals(PATH_VIDEO, path)) {
                        videoId = uri.getQueryParameter("vid");
                    } else if (TextUtils.equals(PATH_ID, path)) {
                        contentId = uri.getQueryParameter("id");
                    }
                }
                StatisticsManager.getInstance().onAppEnter(3);
            } else {
                StatisticsManager.getInstance().onAppEnter(1);
            }

            LoginHelper.init();
            ThirdPartyHelper.initTalkingData(getApplicationContext());
        } else {
            if (Logger.isDebug()) {
                Log.e("intent", "ignore");
            }
            finish();
        }
    }

    /* ------------------------------------------ Business ------------------------------------------ */

    private void loadStartupAd(final boolean skipTimerHidden,
                               String imgUrl,
                               final String jumpUrl,
                               final int startupTime) {
        // With no jump URL or a non-positive display time, no image is loaded and the scheduled
        // launch proceeds as if there were no ad.
        if (!TextUtils.isEmpty(jumpUrl) && (startupTime > 0)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.loadImage(imgUrl, ImageOptions.getDefaultOptions(),
                    new ImageLoadListener() {
                        @Override
                        public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The image can arrive after the launch has already finished this
                            // activity; the isFinishing check keeps the ad from being shown then.
                            // The layout is set only here, so the stub exists only once an ad is
                            // ready.
                            if (WelcomeActivity.this != null && !WelcomeActivity.this.isFinishing()) {
                                adBitmap = loadedImage;
                                setContentView(R.layout.kg_v1_startup_page);
                                showStartupAd(skipTimerHidden, loadedImage, jumpUrl, startupTime);
                                StatisticsManager.getInstance().reportStartupAdView(adId, adType);
                            }
                        }
                    });
        }
    }

    /**
     * Inflates the ad layout from its stub and starts the countdown. The countdown view also acts
     * as the skip button (see onClick), so hideTimer removes the skip option. keepTime is in
     * seconds: a keepTime of 5 gives a 5000 ms countdown.
     */
    private void showStartupAd(boolean hideTimer, Bitmap bitmap, String jumpUrl, int startupTime) {
        try {
            // The ad view is inflated lazily from its stub
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_startup_ad_view);
            // After one inflate the stub is replaced in the hierarchy, so a second call finds no
            // stub and does nothing.
            if (viewStub != null) {
                RelativeLayout rl_adView = (RelativeLayout) viewStub.inflate();
                if (rl_adView != null) {
                    ImageView iv_ad = (ImageView) rl_adView.findViewById(R.id.iv_kg_startup_ad);
                    TimingRingProgressView minimaMagicCountdownView = (TimingRingProgressView) rl_adView.findViewById(R.id.trp_startup_ad_countdown_view);
                    minimaMagicCountdownView.setVisibility(hideTimer ? View.GONE : View.VISIBLE);
                    minimaMagicCountdownView.setTotalTime(startupTime * 1000);
                    minimaMagicCountdownView.setTimingProgressListener(this);
                    minimaMagicCountdownView.start();
                    minimaMagicCountdownView.setOnClickListener(this);

                    if (ThirdPartyHelper.isLoginSupported()) {
                        iv_ad.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        iv_ad.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    iv_ad.setImageBitmap(bitmap);
                    iv_ad.setTag(jumpUrl);
                    iv_ad.setOnClickListener(this);
                    // From here on the delayed MSG_LAUNCH is ignored by launchNextPage, and only
                    // the countdown end or a click can leave the ad.
                    adShowing = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /* ------------------------------------------ Overrides ------------------------------------------ */

    @Override
    public void onFinish() {
        if (adShowing) {
            adShowing = false;
            if (NotificationChecker.check(getApplicationContext())) {
                checkShortcutAndLaunch();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping pending messages and the handler stops a queued MSG_LAUNCH from firing after
        // the activity is hidden.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // Any next page started by launchNextPage hides this activity, and it is finished here.
        // That covers the video and user-page branches, which do not call finish themselves. An
        // opened ad page is the exception.
        if (!adClicked) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (adBitmap != null) {
            adBitmap.recycle();
            adBitmap = null;
        }
        // Reset so launchNextPage could act again if this instance were reused; the bitmap is
        // recycled first because only this activity holds it.
        launching.set(false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The flag defaults to true, so the background shortcut check runs until ShortcutTask actually
     * adds a shortcut.
     */
    protected void checkShortcutAndLaunch() {
        if (AbTestManager.getInstance().getBoolean("first_create_shortcut", true)) {
            new ShortcutTask(this).execute();
        } else {
            launchNextPage();
        }
    }

    private void launchNextPage() {
        // No launch while an ad is up, the ad page is open, or the update intro is about to open,
        // and only one launch. launching is set before anything starts, so a late IntroCallback
        // will not open the intro on top of the next page.
        if (!adShowing && !adClicked && !introPending.get() && launching.compareAndSet(false, true)) {
            // Any intro image preload still running is cancelled, since the intro can no longer
            // open once launching is set.
            PreloadManager.getInstance().cancel();
            // If a video id came from the scheme, then play it
            Intent intent = null;
            if (!TextUtils.isEmpty(videoId)) {
                ConfigUtils.launchedFromScheme = true;
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setVideoId(videoId);
                videoInfo.setContentId(videoId);
                // A deep-linked video is wrapped in a minimal FeedItem whose video id and content
                // id are both the link's vid.
                videoInfo.setFromType(9);
                FeedItem data = new FeedItem();
                data.setVideo(videoInfo);
                DefaultCardEventListener.playVideo(this, true, data);
            } else if (!TextUtils.isEmpty(contentId)) {
                ConfigUtils.launchedFromScheme = true;
                FeedUser data = new FeedUser();
                data.setUserId(contentId);
                intent = new Intent(this, SimpleFragmentActivity.class);
                intent.putExtra("fragmentWho", 74502);
                intent.putExtra("paramsForUser", data);
                intent.putExtra("paramsFromScheme", "yes");
                startActivity(intent);
            } else {
                // Show welcome guide activity first
                if (AbTestManager.getInstance().getBoolean("welcomVideoGuideHasShow", false)) {
                    AbTestManager.getInstance().getBoolean("guideFollowShow", true);
                    intent = new Intent(this, MainActivity.class);
                } else {
                    AbTestManager.getInstance().putBoolean("welcomVideoGuideHasShow", true);
                    intent = new Intent(this, WelcomeGuideActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Clicking the countdown view skips the ad and launches at once; the running countdown's
        // onFinish then sees adShowing false and does nothing.
        if (viewID == R.id.trp_startup_ad_countdown_view) {
            adShowing = false;
            StatisticsManager.getInstance().reportStartupAdClose(adId, adType);
            checkShortcutAndLaunch();
        } else if (viewID == R.id.iv_kg_startup_ad) {
            String url = (String) v.getTag();
            // The ad image carries its jump URL as a tag from showStartupAd; with an empty URL the
            // click is ignored and the ad keeps showing.
            if (!TextUtils.isEmpty(url)) {
                StatisticsManager.getInstance().reportStartupAdClick(adId, adType);
                adShowing = false;
                // adClicked both blocks launchNextPage and keeps onStop from finishing the
                // activity while the web page is open for result 341.
                adClicked = true;
                Intent intent = new Intent(this, SimpleWebViewActivity.class);
                intent.putExtra("webUrl", url);
                intent.putExtra("openTitle", getString(R.string.kg_startup_ad));
                startActivityForResult(intent, 341);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the web page returns, the user continues to MainActivity and does not go back
        // through launchNextPage.
        if (requestCode == 341) {
            adClicked = false;
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void scheduleLaunch() {
        // Posting to the decor view starts the delay only once the window's view is processing
        // messages. The delay is counted from there, not from onCreate.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_LAUNCH, delayMillis);
                }
            }
        });
    }

    private void requestStartupAd() {
        // Load startup ad
        StartupRequestListener listener = new StartupRequestListener(REQUEST_TAG_STARTUP_AD, this);
        com.android.volley.toolbox.b_2 request = new com.android.volley.toolbox.b_2(ApiUrls.STARTUP_AD_URL, null,
                listener, listener);
        RequestManager.getInstance().getParamQueue().add(request);
    }

    private void requestVersionUpdateIntro() {
        // Load version update intro
        StartupRequestListener listener = new StartupRequestListener(REQUEST_TAG_VERSION_UPDATE_INTRO, this);
        com.android.volley.toolbox.b_2 request = new com.android.volley.toolbox.b_2(ApiUrls.VERSION_UPDATE_INTRO_URL, null,
                listener, listener);
        RequestManager.getInstance().getParamQueue().add(request);
    }

    private void parseStartupAdData(String json) {
        try {
            Logger.d("WelcomeActivity", "parseStartupAdData result:" + json);
            JSONObject jsonObj = new JSONObject(json);
            String code = jsonObj.optString("code");

            // Only a response with code "A0000" and a data.ads object produces an ad. ifSkip
            // non-zero hides the countdown and skip button, and keepTime is the display time in
            // seconds. For example, ifSkip 0 with keepTime 3 shows a skippable three-second ad.
            if ("A0000".equals(code)) {
                JSONObject jsonDataObj = jsonObj.optJSONObject("data");
                if (jsonDataObj != null) {
                    JSONObject jsonResultObj = jsonDataObj.optJSONObject("ads");
                    if (jsonResultObj != null) {
                        boolean skipTimerHidden = jsonResultObj.optInt("ifSkip") != 0;
                        String imgUrl = jsonResultObj.optString("logo");
                        String jsonUrl = jsonResultObj.optString("jumpUrl");
                        int startupTime = jsonResultObj.optInt("keepTime");
                        adId = jsonResultObj.optString("adId");
                        adType = jsonResultObj.optString("adType");

                        loadStartupAd(skipTimerHidden, imgUrl, jsonUrl, startupTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseVersionUpdateIntroData(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            ArrayList<String> result = new ArrayList<String>();
            Logger.d("alexdev", "WelcomeActivity parseVersionUpdateIntroData result  == " + json);
            // Requires both code "A0000" and msg "ok". An empty or missing imageUrls array loads
            // nothing, and the normal launch proceeds.
            if (jsonObj != null && "A0000".equals(jsonObj.optString("code"))
                    && "ok".equals(jsonObj.optString("msg"))) {
                JSONObject datas = jsonObj.optJSONObject("data") ;
                JSONArray imageUrls = datas.optJSONArray("imageUrls");
                if (imageUrls != null && imageUrls.length() > 0) {
                    for (int i = 0; i < imageUrls.length(); i++) {
                        String imageUrl = imageUrls.optString(i);
                        result.add(imageUrl);
                    }
                    loadVersionIntroImages(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkVersionUpdateIntro() {
        // The strategy value must split on "_" into exactly three parts, and only the first part
        // is used. It must equal the app's version code, or be -100 to match any version. For
        // example, with version code 120 a value whose first part is 120 matches. The key is
        // removed on a match so the intro is requested only once.
        String currentAppVersion = AbTestManager.getInstance().getString("show_update_tip_strategy", null);
        if (!TextUtils.isEmpty(currentAppVersion)) {
            String[] versionInfo = TextUtils.split(currentAppVersion, "_");
            if (versionInfo.length == 3) {
                int majorAppVersion = Integer.parseInt(versionInfo[0]);
                int currentVersion = DeviceInfo.getVersionCode(this);
                if (majorAppVersion == currentVersion || majorAppVersion == -100) {
                    AbTestManager.getInstance().remove("show_update_tip_strategy");
                    delayMillis = 3000;
                    requestVersionUpdateIntro();
                }
            }
        }
    }

    /**
     * Images are preloaded at full screen size; IntroCallback decides whether the intro can still
     * open when the load finishes.
     */
    private void loadVersionIntroImages(ArrayList<String> imageUrls) {
        PreloadManager.getInstance()
                .setWidth(ScreenUtils.getScreenWidth())
                .setHeight(ScreenUtils.getScreenHeight())
                .prepare()
                .load(imageUrls, new IntroCallback(imageUrls, this));
    }

    /**
     * Receives the same list that was handed to IntroCallback, that is, the URLs from the intro
     * response. It replaces this activity with AppUpdateIntroActivity.
     */
    private void openUpdateIntro(ArrayList<String> imagePaths) {
        if (this != null && !isFinishing()) {
            Intent intent = new Intent(this, AppUpdateIntroActivity.class);
            intent.putStringArrayListExtra("versionUpdateIntroData", imagePaths);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
            introPending.set(false);
        }
    }

    /**
     * Static so it can be called with any Context. ImageOptions and the image loader are set up
     * only if not already done; the other initialisers run on every call.
     */
    public static void initApp(final Context context) {
        if (!ImageOptions.isInitialized() && (context != null)) {
            ImageOptions.init(context.getApplicationContext());
        }

        if (!ImageLoader.getInstance().isInitialized()) {
            PlayerApplication.intImageLoader();
        }

        PlayerInitializer.init();

        CardListTrimmer.trim();

        ProxyManager.getInstance().start();
    }

    /* ------------------------------------------ Inner Class ------------------------------------------ */

    private static final int MSG_TIMEOUT = 15;

    /**
     * Only message this handler acts on; it triggers the timed launch.
     */
    private static final int MSG_LAUNCH = 16;

    protected static final String REQUEST_TAG_STARTUP_AD = "tag_request_startup_ad";

    protected static final String REQUEST_TAG_VERSION_UPDATE_INTRO = "tag_request_version_update_intro";

    /**
     * Holds the activity weakly so a slow preload does not keep a finished activity alive.
     */
    private static class IntroCallback implements PreloadManager.PreloadListener{
        WeakReference<WelcomeActivity> activityRef;
        ArrayList<String> introImages;
        public IntroCallback(ArrayList<String> introImages, WelcomeActivity activity){
            activityRef = new WeakReference<>(activity);
            this.introImages = introImages;
        }

        @Override
        public void onLoaded() {
            WelcomeActivity activity = activityRef.get();
            // If launchNextPage has already won, the intro is dropped. Otherwise introPending is
            // set before the queued MSG_LAUNCH is removed, so no launch can slip in before
            // openUpdateIntro.
            if (activity != null && !activity.isFinishing() && !activity.launching.get()) {
                activity.introPending.set(true);
                activity.mHandler.removeMessages(MSG_LAUNCH);
                activity.openUpdateIntro(introImages);
            }
        }

        @Override
        public void onLoadFailed() {
            WelcomeActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.launching.get()) {
                // Clears introPending so the normal timed launch is not blocked.
                activity.introPending.set(false);
            }
        }
    }

    /**
     * Runs on the main thread and holds the activity weakly, so a message left in the queue does
     * not keep the activity alive.
     */
    private static class WelcomeHandler extends Handler {

        WeakReference<WelcomeActivity> activityRef;

        WelcomeHandler(WelcomeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what){
                    case MSG_LAUNCH:
                        activity.checkShortcutAndLaunch();
                        break;
                }
            }
        }
    }

    /**
     * Errors matter only for the ad request: adShowing is cleared so the timed launch can proceed.
     * A failed intro request is ignored, and the launch simply proceeds on its timer.
     */
    private static class StartupRequestListener implements Response.ErrorListener, Response.Listener<String> {

        WeakReference<WelcomeActivity> activityRef;

        private String requestTag;

        public StartupRequestListener(String requestTag, WelcomeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.requestTag = requestTag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            WelcomeActivity activity = activityRef.get();
            if (activity != null && requestTag.equals(REQUEST_TAG_STARTUP_AD)) {
                activity.adShowing = false;
            }
        }

        @Override
        public void onResponse(String response) {
            WelcomeActivity activity = activityRef.get();
            if (activity != null && requestTag.equals(REQUEST_TAG_STARTUP_AD)) {
                activity.parseStartupAdData(response);
            } else {
                if (activity != null && requestTag.equals(REQUEST_TAG_VERSION_UPDATE_INTRO)) {
                    activity.parseVersionUpdateIntroData(response);
                }
            }
        }
    }

    /**
     * Shortcut lookup runs off the main thread, and the launch always follows in onPostExecute
     * unless the activity is already finishing.
     */
    private static class ShortcutTask extends AsyncTask<Void, Void, Boolean> {

        WeakReference<WelcomeActivity> activityRef;

        public ShortcutTask(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // True means no shortcut with the app name exists yet, so one should be added.
            return !ShortcutUtils.hasShortcut(ImageOptions.getContext(), ImageOptions.getContext().getString(R.string.app_name));
        }

        @Override
        protected void onPostExecute(Boolean showShortcut) {
            WelcomeActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (showShortcut) {
                    // The flag is cleared only when a shortcut is added. If one already exists,
                    // the check repeats on the next launch.
                    AbTestManager.getInstance().putBoolean("first_create_shortcut", false);
                    ShortcutUtils.addShortcut(activity, ShortcutUtils.getShortcutName(activity), R.mipmap.ic_launcher, WelcomeActivity.class, null);
                    activity.launchNextPage();
                } else {
                    activity.launchNextPage();
                }
            }
        }
    }

}
