/*
 * Application subclass that sets up the app's shared state and third-party SDKs, but only in the
 * process whose name resolves to the package in Constant.PACKAGE_NAME; every other process returns
 * from onCreate before any setup. onCreate first initialises xUtils, then fills the static
 * main-thread fields that the static getters and getInstance expose. It then configures Fresco,
 * the shared OkHttp client, Xiaomi push, QQ/WeChat/Weibo sharing, TalkingData, Umeng debug mode
 * and Pgyer crash reporting, in that order. The share API objects live in instance fields reached
 * through getInstance. Until onCreate has run, and in skipped processes, every static getter
 * returns null or zero.
 */
package com.yixia.baselibrary.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.pgyersdk.crash.PgyCrashManager;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yixia.baselibrary.utils.ElnImageDownloaderFetcher;
import com.yixia.baselibrary.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.xutils.x;

/**
 * Application
 */
public class BaseAppcation extends Application {
    /**
     * Kernel thread id of the thread that ran onCreate, which is the main thread; stays 0 until
     * initBaseFiled runs.
     */
    private static int mMainThreadId;

    private static Context mContext = null;
    private static Handler mMainThreadHandler = null;
    private static Looper mMainThreadLooper = null;
    private static Thread mMainThread = null;

    /**
     * Set to this instance by initBaseFiled and cleared by finishApp; stays null in processes
     * where onCreate returns early.
     */
    private static BaseAppcation uploadAppcation;


    /**
     * One generator shared by the whole process; it is created at class load, so it is usable even
     * where onCreate skips setup.
     */
    public static Random random = new Random();//随机数



    public static boolean ISDEBUG = false;//是否测试版
    public static String mUmengChannel;//umeng 多渠道统计
    public static boolean ISUMENG = false;//是否开启umeng 统计
    private Intent mUploaderIntent;
    private String scid;



    public static Context getmContext() {
        return mContext;
    }

    public static Handler getmMainThreadHandler() {
        return mMainThreadHandler;
    }

    public static Looper getmMainThreadLooper() {
        return mMainThreadLooper;
    }

    public static Thread getmMainThread() {
        return mMainThread;
    }

    public static int getmMainThreadId() {
        return mMainThreadId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each process of the app creates its own Application object; returning here limits the
        // setup below to the one process that passes isOriginServer.
        if (isOriginServer()) {
            return;
        }
        x.Ext.init(this);
        x.Ext.setDebug(Constant.DEBUG); // 是否输出debug日志, 开启debug会影响性能.
        /**
         * 初始化BaseField
         */
        initBaseFiled();
        /**
         * 初始化fresco
         */
        initFresco(this);
        /**
         * 初始化okhttp
         */
        initHttp();
        /**
         * 初始化小米推送
         */
        initPush();
        /**
         * 第三方分享
         */
        initShare();
        /**
         * TalkingData
         */
        initTalkingData();
        /*
           Umeng
         */
        MobclickAgent.setDebugMode(Constant.DEBUG);
        /**
         * 蒲公英
         */
        PgyCrashManager.register(this);
    }

    /**
     * Uncaught-exception reporting is switched on here, in addition to Pgyer's crash handler
     * registered at the end of onCreate.
     */
    private void initTalkingData() {
        TCAgent.init(getApplicationContext());
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initShare() {
        // A Tencent instance is created only when the id string is non-empty and none has been set
        // yet, so a repeated call keeps the first instance.
        if (!StringUtils.isEmpty("YOUR_QQ_APP_ID") && mTencent == null) {
            setTencentApi(Tencent.createInstance("YOUR_QQ_APP_ID", this));
        }
        // WeChat setup failures are printed and swallowed so that Weibo registration below still
        // runs; if createWXAPI throws, iwxapi stays unset.
        try {
            setIwxapi(WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false));
            getIwxapi().registerApp("YOUR_WECHAT_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Unlike the WeChat step, an exception thrown here propagates out of onCreate.
        setWeiboApi(WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY"));
        getWeiboApi().registerApp();
    }


    /**
     * Public, and also reachable through getTencentApi; null until initShare creates it.
     */
    public Tencent mTencent;

    public void setTencentApi(Tencent tencent) {
        this.mTencent = tencent;
    }

    public Tencent getTencentApi() {
        return mTencent;
    }

    private IWeiboShareAPI mWeiboShareAPI;
    // 三方平台的appkey
    public final static String SINACONSUMERKEY = "";

    public void setWeiboApi(IWeiboShareAPI weiboShareAPI) {
        mWeiboShareAPI = weiboShareAPI;
    }

    public IWeiboShareAPI getWeiboApi() {
        return mWeiboShareAPI;
    }

    /**
     * 微信分享api
     */
    private IWXAPI iwxapi;

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    /**
     * 初始化okhttp
     */
    private void initHttp() {
        // Connect and read timeouts are each 1000 * 10 ms = 10 seconds; the client is then
        // installed as OkHttpUtils' shared client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000 * 10, TimeUnit.MILLISECONDS)
                .readTimeout(1000 * 10, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);

    }

    private void initPush() {
        // Push registration runs only when the current process is the main one, checked again here
        // by pid and process name.
        if (shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    /**
     * Scans the running processes for the entry with this pid and returns true only if its process
     * name equals the package name; a process named "package:remote" gives false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when the package resolved for this pid equals Constant.PACKAGE_NAME,
     * ignoring case; a null result counts as true, so onCreate skips setup.
     */
    protected boolean isOriginServer() {
        String packageName = getPackageName(android.os.Process.myPid());
        if (packageName != null && packageName.equalsIgnoreCase(Constant.PACKAGE_NAME)) {
            return false;
        }
        return true;
    }

    /***
     * 根据pid获取包名
     */

    public String getPackageName(int pID) {
        // Stays null when no running process has the given pid, or when its process name is not an
        // installed package name, because getApplicationInfo then throws and the exception is
        // ignored.
        String packageName = null;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();

        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();

            try {

                // The loop stops after the first successful lookup for the matching pid.
                if (info.pid == pID) {
                    packageName = pm.getApplicationInfo(info.processName,
                            PackageManager.GET_META_DATA).packageName;

                    break;
                }
            } catch (Exception e) {

            }

        }

        return packageName;

    }

    /**
     * 初始化BaseField
     */
    private void initBaseFiled() {
        /**
         * 主线程Handler
         */
        mMainThreadHandler = new Handler();
        /**
         * 主线程Looper
         */
        mMainThreadLooper = getMainLooper();
        /**
         * 主线程
         */
        mMainThread = Thread.currentThread();
        /**
         * 主线程Id
         */
        mMainThreadId = android.os.Process.myTid();
        /**
         * 上下文
         */
        mContext = getApplicationContext();
        /**
         * 自己
         */
        uploadAppcation = this;
    }

    /**
     * Returns null before onCreate's setup, in processes that skip it, and after finishApp.
     */
    public static BaseAppcation getInstance() {
        return uploadAppcation;
    }

    /**
     * The folder of the offline downloads, in the app's own storage (on the SD card when there is
     * one); made when missing.
     */
    public String getDownloadPath() {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used then.
        File base = getExternalFilesDir(null);
        File dir = new File(base != null ? base : getFilesDir(), "download");
        // mkdirs returns false both when the folder already exists and when creation fails; the
        // path is returned either way.
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * fresco 参数配置
     *
     * @param context
     */
    protected void initFresco(Context context) {
        // Network images are fetched through ElnImageDownloaderFetcher, and native code in the
        // pipeline is turned off through Fresco's experiment options; Fresco has to be initialised
        // before any drawee view is inflated.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new ElnImageDownloaderFetcher())
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config);
    }


    /**
     * 结束程序
     */
    public static void finishApp() {
        // The static instance is cleared first, then the process is ended.
        uploadAppcation = null;
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


}
