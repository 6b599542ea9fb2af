/*
 * Reacts to a broadcast announcing a newly generated identifier: when the intent's "action" extra
 * matches, the "giuid" extra is logged, saved to shared preferences and passed to
 * SensorsIdentity.identify.
 */
package com.yixia.miaokan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.SharePreferenceUtils;

import unnamed.SensorsIdentity;

public class GInsightEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equalsIgnoreCase on the constant means an intent with no "action" extra gives
        // false instead of a NullPointerException, and the match ignores letter case.
        if ("com.getui.gis.action.GIUID_GENERATED".equalsIgnoreCase(intent.getStringExtra("action"))) {
            String giuid = intent.getStringExtra("giuid");
            LogUtils.i("giuid generate" + "--------" + giuid);
            SharePreferenceUtils.putString("giuid", giuid);
            SensorsIdentity.identify(giuid);
        }
    }
}
