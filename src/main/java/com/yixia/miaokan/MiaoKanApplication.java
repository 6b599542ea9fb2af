package com.yixia.miaokan;

import android.content.Context;

import com.getui.gis.sdk.GInsightManager;
import com.kg.v1.common.AppContextHolder;
import com.kg.v1.tools.AppInitializer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.yixia.baselibrary.application.BaseAppcation;

import unnamed.AppBootstrap;

public class MiaoKanApplication extends BaseAppcation {
    /**
     * 数据接收的 URL
     */
    String serverUrl;

    /**
     * A/B Test 配置 URL
     */
    String configUrl;

    /**
     * Debug 模式选项
     */
    final SensorsDataAPI.DebugMode debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;

    @Override
    public void onCreate() {
        super.onCreate();
        // The com.kg line's helpers (requests, API addresses, settings) read the app context here.
        AppContextHolder.init(this);
        // Before any screen subscribes: the default EventBus with the com.kg line's subscriber index.
        AppInitializer.installEventBus();
        // SDK setup runs only when isOriginServer() returns false, so such a process gets neither
        // GInsight nor a SensorsData instance.
        if(!isOriginServer()){
            serverUrl = getString(R.string.sensors_server_url);
            configUrl = getString(R.string.sensors_config_url);
            GInsightManager.init(getApplicationContext());
            // Both branches pass the same URLs; only the SensorsData debug mode differs,
            // DEBUG_AND_TRACK when ISDEBUG is set and DEBUG_OFF otherwise.
            if(ISDEBUG){
                //配置地址
                SensorsDataAPI.sharedInstance(
                        this,                              // 传入 Context
                        serverUrl, // 数据接收的 URL
                        configUrl, // A/B Test 配置 URL
                        debugMode);               // Debug 模式选项
            }
            else {
                //配置地址
                SensorsDataAPI.sharedInstance(
                        this,                              // 传入 Context
                        serverUrl, // 数据接收的 URL
                        configUrl, // A/B Test 配置 URL
                        SensorsDataAPI.DebugMode.DEBUG_OFF);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already attached when this is
        // handed to AppBootstrap.install.
        AppBootstrap.install(this);
    }
}
