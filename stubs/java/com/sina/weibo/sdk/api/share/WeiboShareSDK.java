// Stand-in for the old Weibo SDK's WeiboShareSDK. The Weibo share service is not rebuilt: the API it
// hands out answers as without the Weibo app when the user leaves the sign-in page, so a share is
// not sent and its listener gets onCancel later on the main thread; no intent carries a Weibo answer.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new AbsentWeibo();
    }

    private static class AbsentWeibo implements IWeiboShareAPI {
        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   final WeiboAuthListener listener) {
            new Handler(Looper.getMainLooper()).post(listener::onCancel);
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
