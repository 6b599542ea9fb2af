// Stand-in for SensorsData analytics (SensorsDataAPI) in the form the app calls: an instance made
// from a data URL and an A/B test configuration URL. The SDK builds a registry serves here (4.x-6.x)
// no longer have that form. Analytics services are not rebuilt: nothing is recorded or sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

public class SensorsDataAPI {
    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    private static SensorsDataAPI instance;

    /** Makes the one instance on the first call; later calls return it. */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl,
                                                             String configureUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    /** The instance made by the call above, or one that records nothing when there was none. */
    public static synchronized SensorsDataAPI sharedInstance() {
        return instance != null ? instance : new SensorsDataAPI();
    }

    /** Files later events under distinctId; records nothing here. */
    public void identify(String distinctId) {
    }
}
