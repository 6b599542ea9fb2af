package unnamed;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * GInsightEventReceiver's helper for the id GInsight generates for this device (giuid): it hands
 * the id to SensorsData, the analytics the app starts beside GInsight (MiaoKanApplication), as
 * the id the app's events are filed under.
 */
public class SensorsIdentity {
    public static void identify(String giuid) {
        SensorsDataAPI.sharedInstance().identify(giuid);
    }
}
