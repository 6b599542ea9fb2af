// Stand-in for Getui's GInsight SDK (GInsightManager). The service is not rebuilt: init starts
// nothing, so no GIUID broadcast follows.
package com.getui.gis.sdk;

import android.content.Context;

public class GInsightManager {
    public static void init(Context context) {
    }
}
