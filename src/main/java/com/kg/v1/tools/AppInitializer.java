package com.kg.v1.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import com.kg.v1.common.AppContextHolder;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * App-wide values set at start: the app context and the screen resolution that every request
 * reports; and, once per process before any screen subscribes, the default EventBus with the
 * subscribers' generated index.
 */
public class AppInitializer {

    /** The generated index, by name until every subscriber class it names is in the build. */
    private static final String EVENT_BUS_INDEX = "com.kg.v1.eventbus.PolyEventBusIndex";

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
        EventBusBuilder builder = EventBus.builder();
        try {
            builder.addIndex((SubscriberInfoIndex) Class.forName(EVENT_BUS_INDEX).newInstance());
        } catch (ReflectiveOperationException e) {
            // Not in the build yet: EventBus finds the subscriber methods itself.
            Logger.warn("AppInitializer", "no EventBus index: " + e);
        }
        builder.installDefaultEventBus();
        eventBusInstalled = true;
    }
}
