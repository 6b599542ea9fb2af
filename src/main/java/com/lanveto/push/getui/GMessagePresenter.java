/*
 * Adapts the GeTui push SDK to the app's IMsgPresenter contract. init starts the SDK only in
 * qualifying processes, and getMsgParser supplies a new GPushMsgParse for the raw payload text.
 * handlerMsg forwards each GeTuiMessage to whichever IPushView was last passed to attachView. The
 * lifecycle and click hooks do nothing.
 */
package com.lanveto.push.getui;

import android.content.Context;

import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.L;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.igexin.push.config.q;
import com.igexin.sdk.PushManager;

public class GMessagePresenter implements IMsgPresenter<GeTuiMessage>, Unobfuscatable{
	private Context mContext;
	public static final String TAG = "GPush";
	@Override
	public void init(Context context) {
		q.a = "debug";
		L.e(TAG,"init gpush++");
		this.mContext = context;
        String name = SystemUitl.getCurrentProcessName(context);
        // The SDK is initialized only when SystemUitl.shouldInit allows it or the current process
        // name ends with one of the two daemon suffixes; in any other process init just stores the
        // context.
        if (SystemUitl.shouldInit(mContext) ||
                name.endsWith(":PushDaemon") || name.endsWith(":PushAssistantDaemon")) {
            PushManager.getInstance().initialize(mContext.getApplicationContext());
            L.e(TAG,PushManager.getInstance().isPushTurnedOn(mContext.getApplicationContext()) + "  init gpush:" + name);
        }
	}

	@Override
	public int getVersionCode() {
		return 2930;
	}

	@Override
	public String getVersionName() {
		return "2.9.3.0";
	}

	@Override
	public void handlerMsg(GeTuiMessage message) {
		// This runs on the caller's thread, with no hop to the main thread, and a message that
		// arrives before attachView is silently dropped.
		if (mPushView != null) {
			mPushView.showMsg(mContext, message);
		}
	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void stop() {

	}

	@Override
	public void resume() {
		
	}

	@Override
	public IMsgParser getMsgParser() {
		return new GPushMsgParse();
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
