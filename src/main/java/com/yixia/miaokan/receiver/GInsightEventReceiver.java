package com.yixia.miaokan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ayp;
import unnamed.bbi;
import unnamed.bjr;

public class GInsightEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is read from the "action" extra, not getAction(); a missing extra simply
        // fails the match.
        if ("com.getui.gis.action.GIUID_GENERATED".equalsIgnoreCase(intent.getStringExtra("action"))) {
            String giuid = intent.getStringExtra("giuid");
            bjr.c("giuid generate","--------" +giuid);
            ayp.a("giuid", giuid);
            bbi.d(giuid);
        }
    }
}
