/*
 * Every Mi Push callback calls its superclass method first and logs the message. A notification
 * click reads a routing pair from the message extras and launches MainActivity with it under
 * CATEGORY and CATEGORY_VALUE. A successful register command sends its registration ID to the
 * server through PushPresenter. The pass-through, arrival, receive and register-result callbacks
 * only log.
 */
package com.yixia.miaokan.push;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.miaokan.activity.MainActivity;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.presenter.PushPresenter;

import java.util.Map;

/**
 * 小米推送回调。点击通知时从 "data" 或 "action" 中取出 "类型,值" 并打开 MainActivity；
 * 注册成功后上报设备 ID。
 */
public class PushReceiver extends PushMessageReceiver {
    /**
     * Intent extra keys under which a clicked notification's category and value are put for
     * MainActivity.
     */
    public static final String CATEGORY = "category_key";
    public static final String CATEGORY_VALUE = "value";


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        LogUtils.e("mipush onReceivePassThroughMessage:" + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(final Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        LogUtils.e("mipush onNotificationMessageClicked:" + message.toString());
        final String category;
        String value;

        Map<String, String> map = message.getExtra();
        String str = map.get("data");
        // "data" takes priority; "action" is read only when data is missing or empty.
        if (StringUtils.isEmpty(str)) {
            str = map.get("action");
        }
        // Without a comma nothing happens. split with limit -1 keeps trailing empty fields, so
        // "video," gives category "video" and value "". "a,b,c" gives value "b", and the rest is
        // ignored.
        if (!StringUtils.isEmpty(str) && str.contains(",")) {
            String[] strings = str.split(",", -1);
            category = strings[0];
            value = strings[1];
            //根据不同的重定向来
            Intent intent = new Intent(context, MainActivity.class);
            // Required because a receiver's context is not an Activity, and Android rejects
            // starting an activity from such a context without a new task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(CATEGORY, category);
            intent.putExtra(CATEGORY_VALUE, value);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        LogUtils.e("mipush onNotificationMessageArrived:" + message.toString());
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
        LogUtils.e("mipush onReceiveMessage:" + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        LogUtils.e("mipush onReceiveRegisterResult:" + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        LogUtils.e("mipush onCommandResult:" + message.toString());

        String cmd = message.getCommand();

        // Only the register command with result code 0 is acted on; its first command argument is
        // taken as the registration ID.
        if ("register".equals(cmd)) {
            if (message.getResultCode() == 0L) {
                final String regId = message.getCommandArguments().get(0);
                PushPresenter pushPresenter = new PushPresenter();
                pushPresenter.uploadDeviceID(regId, null, new RequestCallback() {
                    @Override
                    public void onRequestCallback(BaseModel baseMode) {
                        // The upload outcome is only logged, with status 200 counted as success
                        // and anything else as failure; no retry follows.
                        if (baseMode.status == 200) {
                            LogUtils.e("mipush report success");
                        } else {
                            LogUtils.e("mipush report failed");
                        }
                    }
                });

            }

        }
    }
}
