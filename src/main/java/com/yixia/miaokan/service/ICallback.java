package com.yixia.miaokan.service;

import android.os.IInterface;

/**
 * A client of DownloadApkService (IService.registerCallback); the service keeps the registered
 * ones and calls none of their methods.
 */
public interface ICallback extends IInterface {
}
