package com.kg.v1.download.c;

import android.app.Service;
import android.content.Context;

import com.kg.v1.common.AppContextHolder;

/**
 * Hands the running DownloadCenterService's context to the download parts (registry, handlers);
 * while no service runs, they read with the app's context.
 */
public class ServiceInjector {

    private static final ServiceInjector instance = new ServiceInjector();

    private Service service;

    public static ServiceInjector getInstance() {
        return instance;
    }

    public synchronized void init(Service service) {
        this.service = service;
    }

    public synchronized Context getContext() {
        return service != null ? service : AppContextHolder.getContext();
    }
}
