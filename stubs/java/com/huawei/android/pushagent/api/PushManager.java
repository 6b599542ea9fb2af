// Stand-in for Huawei Push 2.x's PushManager. Push services are not rebuilt: nothing is switched on
// or registered, and no token is requested.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    public enum PushFeature {
        LOCATION_BASED_MESSAGE
    }

    public static void enableFeature(Context context, PushFeature feature, boolean enable) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }

    public static void requestToken(Context context) {
    }
}
