// Stand-in for the QQ Connect SDK's Tencent entry point. Sign-in and share services are not
// rebuilt: it answers as the SDK does without the QQ app, so a login ends when the user leaves the
// web page (onCancel) and a share reports that QQ is missing (onError), both later on the main
// thread. The session holds only the token and openid the app sets.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No QQ screen was ever started, so no result belongs to the SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        cancelled(listener);
    }

    public void login(Fragment fragment, String scope, IUiListener listener) {
        cancelled(listener);
    }

    public void loginServerSide(Activity activity, String scope, IUiListener listener) {
        cancelled(listener);
    }

    public void loginServerSide(Fragment fragment, String scope, IUiListener listener) {
        cancelled(listener);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void releaseResource() {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        qqMissing(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        qqMissing(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        qqMissing(listener);
    }

    private static void cancelled(final IUiListener listener) {
        ThreadManager.getMainHandler().post(listener::onCancel);
    }

    private static void qqMissing(final IUiListener listener) {
        ThreadManager.getMainHandler().post(() -> listener.onError(new UiError(-6, "QQ is not installed", "mobile QQ is not installed")));
    }
}
