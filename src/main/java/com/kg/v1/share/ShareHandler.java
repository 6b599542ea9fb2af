package com.kg.v1.share;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler that the share screens post their SDK calls to, so that they run
 * after the screen has been created.
 */
public class ShareHandler extends Handler {

    private static final ShareHandler INSTANCE = new ShareHandler();

    private ShareHandler() {
        super(Looper.getMainLooper());
    }

    public static ShareHandler getInstance() {
        return INSTANCE;
    }
}
