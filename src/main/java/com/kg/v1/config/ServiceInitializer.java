package com.kg.v1.config;

import com.kg.v1.common.AppContextHolder;
import com.kg.v1.push.PushView;
import com.lanveto.push.PushClient;

/**
 * The start-up step for the app's background services: push. It records this launch for push's
 * quiet time after a first launch or an update (PushView.savePushStartConfig), starts the push
 * channels with the app's push view, and retries the token binds that did not reach the server.
 * Downloads start when one is asked for.
 */
public class ServiceInitializer {

    private static final ServiceInitializer instance = new ServiceInitializer();

    public static ServiceInitializer getInstance() {
        return instance;
    }

    public void init() {
        PushView.savePushStartConfig();
        PushClient.shared().init(AppContextHolder.getContext(), new PushView());
        PushView.chechPushBind();
    }
}
