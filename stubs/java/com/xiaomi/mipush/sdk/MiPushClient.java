// Stand-in for Xiaomi MiPush's MiPushClient. Push services are not rebuilt: nothing is registered,
// paused or resumed, and no register result follows.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }
}
