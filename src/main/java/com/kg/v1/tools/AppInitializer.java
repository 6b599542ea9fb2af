package com.kg.v1.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import com.kg.v1.common.AppContextHolder;
import com.kg.v1.eventbus.PolyEventBusIndex;
import com.kg.v1.net.RequestManager;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide values set at start: the app context and the screen resolution that every request
 * reports; and, once per process before any screen subscribes, the default EventBus with the
 * subscribers' generated index.
 */
public class AppInitializer {

    private static boolean eventBusInstalled;

    public static void init(Context context) {
        AppContextHolder.init(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        RequestManager.setResolution(dm.widthPixels, dm.heightPixels);
    }

    public static synchronized void installEventBus() {
        if (eventBusInstalled) {
            return;
        }
        EventBus.builder().addIndex(new PolyEventBusIndex()).installDefaultEventBus();
        eventBusInstalled = true;
    }
}
