/*
 * Receives Huawei push callbacks: a token is reported to PushClient as registration type 3, each
 * message byte array is decoded as UTF-8 and forwarded as a HwMessage, and a push state of on
 * triggers a new token request.
 */
package com.lanveto.push.hwpush;

import android.content.Context;
import android.os.Bundle;

import com.lanveto.push.IMessage;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.huawei.android.pushagent.api.PushManager;

public class HwPushReceiver extends PushEventReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is only logged.
        String belongId = extras.getString("belongId");
        L.d(HwMessagePresenter.TAG, "获取token和belongId成功，token = " + token + ",belongId = " + belongId);
        PushClient.shared().onRegisterSucc(3, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            L.d(HwMessagePresenter.TAG, "收到一条Push消息： " + content);
            IMessage<String> message = new HwMessage();

            message.setMessage(content);
            PushClient.shared().onReceiverMsg(context, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false in every case, including success.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        L.d(HwMessagePresenter.TAG, "onPushState:" + pushState);
        // Only a true state triggers a new token request; a false state is just logged.
        if(pushState) {
            PushManager.requestToken(context);
        }
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }
}
