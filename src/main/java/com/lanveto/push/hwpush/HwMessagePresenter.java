/*
 * Adapts the Huawei push SDK to IMsgPresenter. init enables normal and notification messages and
 * requests a token; HwPushReceiver.onToken reports tokens to PushClient. handlerMsg posts each
 * message to the attached IPushView on the main thread. getMsgParser returns a new HwPushMsgParse
 * on each call, and the lifecycle hooks do nothing.
 */
package com.lanveto.push.hwpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.L;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.huawei.android.pushagent.api.PushManager;

public class HwMessagePresenter implements IMsgPresenter<HwMessage>, Unobfuscatable {
    private Context mContext;
    public static final String TAG = "HwPush";
    /**
     * Bound to the main Looper, so showMsg runs on the main thread whichever thread handlerMsg is
     * called from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context) {
        L.e(TAG, "init hwpush");
        // A null context leaves mContext unset and skips all SDK setup.
        if (context == null) {
            return;
        }
        mContext = context;
        String name = SystemUitl.getCurrentProcessName(context);
        // This is the same process gate as in the GeTui presenter: setup runs only where
        // shouldInit allows it or in a process whose name ends with one of the daemon suffixes.
        if (SystemUitl.shouldInit(mContext) ||
                name.endsWith(":PushDaemon") || name.endsWith(":PushAssistantDaemon")) {
            L.e(TAG,"init hwpush##");
            try {
                PushManager.enableFeature(context, PushManager.PushFeature.LOCATION_BASED_MESSAGE, false);
                PushManager.enableReceiveNormalMsg(context, true);
                PushManager.enableReceiveNotifyMsg(context, true);
                PushManager.requestToken(context);
                // Besides requestToken, a REGISTER broadcast carrying this app's package name is
                // sent explicitly.
                Intent intent = new Intent("com.huawei.android.push.intent.REGISTER");
                String pkg = context.getPackageName();
                intent.putExtra("pkg_name", pkg);
                intent.setFlags(32);
                context.sendBroadcast(intent);
                L.e(TAG,"init hwpush##");
            } catch (Exception e) {
                e.printStackTrace();
                L.e(
                        TAG,
                        "init hwpush##   Error");
            }
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public int getVersionCode() {
        return 2705;
    }

    @Override
    public String getVersionName() {
        return "2705";
    }

    @Override
    public void handlerMsg(final HwMessage msg) {
        if (mPushView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the Runnable because attachView may replace the view
                    // between posting and running.
                    if (mPushView != null) {
                        mPushView.showMsg(mContext, msg);
                    }
                }
            });

        }
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public IMsgParser getMsgParser() {
        return new HwPushMsgParse();
    }

    @Override
    public void onClickMsg(String msgId) {

    }

    private IPushView mPushView;

    @Override
    public void attachView(IPushView view) {
        mPushView = view;
    }
}
