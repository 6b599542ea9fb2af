// Stand-in for the old Weibo SDK's SsoHandler. The Weibo sign-in service is not rebuilt: without the
// Weibo app the sign-in page is left by the user, so authorize reports onCancel later on the main
// thread, and no Weibo screen result ever comes back to authorizeCallBack.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
