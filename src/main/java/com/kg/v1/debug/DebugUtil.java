package com.kg.v1.debug;

import com.kg.v1.common.AbTestManager;

/**
 * The engineer mode's switches (opened from the search box on the test channel): requests to the
 * test servers, and a log of every statistics event.
 */
public class DebugUtil {

    public static boolean isTestServer() {
        return isEngineerMode() && AbTestManager.getInstance().getBoolean("debug_mode", false);
    }

    public static boolean isDevLogEnabled() {
        return isEngineerMode() && AbTestManager.getInstance().getBoolean("event_toast_switch", false);
    }

    /** Back to the normal servers and no event log. */
    public static void reset() {
        AbTestManager.getInstance().putBoolean("debug_mode", false);
        AbTestManager.getInstance().putBoolean("event_toast_switch", false);
    }

    private static boolean isEngineerMode() {
        return AbTestManager.getInstance().getBoolean("engineer_mode_switch", false);
    }
}
