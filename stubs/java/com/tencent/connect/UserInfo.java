// Stand-in for the QQ Connect SDK's UserInfo. The QQ profile service is not rebuilt: the request
// fails as it does when QQ's server cannot be reached (onError, later on the main thread).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        ThreadManager.getMainHandler().post(() -> listener.onError(new UiError(-2, "network error", "QQ server unreachable")));
    }
}
