// Stand-in for the Getui push SDK's PushManager. Push services are not rebuilt: initialize starts
// and registers nothing, push stays off, and no feedback is sent. Messages reach the app only when
// something sends its receiver the SDK's broadcast.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public boolean isPushTurnedOn(Context context) {
        return false;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
