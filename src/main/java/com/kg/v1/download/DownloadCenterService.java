/*
 * Hosts the download manager inside an Android service and ties the service's foreground state and
 * a Wi-Fi lock to download activity. onCreate builds a task registry and two handlers, one for APK
 * tasks and one for video tasks, registers them with the manager by task class and then starts it.
 * Clients reach that manager through the binder returned by onBind. Both handlers report events to
 * a private listener. A task start acquires the Wi-Fi lock and, for Wi-Fi downloads, puts the
 * service in the foreground. Pause-all, finish-all and no-running-task events undo both when the
 * APK handler has no running task, and onDestroy stops the manager and releases the same state.
 */
package com.kg.v1.download;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.kg.v1.download.a.ApkTask;
import com.kg.v1.download.a.VideoTask;
import com.kg.v1.download.c.ServiceInjector;
import com.kg.v1.download.c.TaskRegistry;
import com.kg.v1.download.d.DownloadTask;
import com.kg.v1.download.f.ApkTaskHandler;
import com.kg.v1.download.f.VideoTaskHandler;
import com.kg.v1.log.Logger;

import java.util.List;

/**
 * 所有下载任务的上层服务<br/>
 * <pre>
 * Note:
 *  1)由于是Service的子类,故在使用时需要考虑Service的生命周期;
 *  2)内部有wifi锁.
 * </pre>
 */
public class DownloadCenterService extends Service {
    private static final String TAG = "DownloadCenterService";
    private DownloadManager2 downloadManager;
    private ServiceDownloadListener listener;
    private TaskHandler<ApkTask> apkHandler;
    private TaskHandler<VideoTask> videoHandler;
    /**
     * Stays null when the system returns no WifiManager, so every use checks for null first.
     */
    private WifiManager.WifiLock wifiLock;
    private TaskRegistry taskRegistry;

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()..");
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiLock = wifiManager.createWifiLock("acos_download");
            // With reference counting off, a single release() undoes any number of acquire()
            // calls, so repeated task starts need no matching releases.
            wifiLock.setReferenceCounted(false);
        }
        ServiceInjector.getInstance().init(this);
        taskRegistry = new TaskRegistry();
        taskRegistry.init();
        downloadManager = new DownloadManagerImpl(this);
        listener = new ServiceDownloadListener();
        // Both handlers share one registry and one listener, so events from either kind of task
        // reach the same foreground logic.
        apkHandler = new ApkTaskHandler(this,taskRegistry);
        apkHandler.setListener(listener);
        videoHandler = new VideoTaskHandler(this,taskRegistry);
        videoHandler.setListener(listener);
        downloadManager.registerHandler(ApkTask.class,apkHandler);
        downloadManager.registerHandler(VideoTask.class,videoHandler);
        // Started last, after both handlers are registered for their task classes and wired to the
        // listener.
        downloadManager.start();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()..");
        // The manager is stopped before the foreground state and the Wi-Fi lock are dropped.
        downloadManager.stop();
        stopForegroundTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "DownloadCenterService-->onBind!");
        return new DownloadBinder();
    }


    /**
     * 启动前台任务
     * @param isWifiDownload WIFI下载标识
     */
    private void startForegroundTask(boolean isWifiDownload){
        // The lock is taken on every task start, whether or not the download is Wi-Fi only.
        if (wifiLock != null) {
            Logger.debug(TAG, "获取wifi锁");
            wifiLock.acquire();
        }
        // Only Wi-Fi downloads raise the service to the foreground; other starts just hold the
        // lock.
        if(isWifiDownload){

            // Below API 18 the service enters the foreground directly. From 18 up it first starts
            // ProguardService. Any exception from either call is caught and printed, and the
            // download keeps running without foreground status.
            if (Build.VERSION.SDK_INT < 18) {
                // Id 1001 is the same one ProguardService uses.
                startForeground(1001, new Notification());
            } else {
                try {
                    startService(new Intent(this, ProguardService.class));
                    startForeground(1001, new Notification());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * 停止前台任务
     */
    private void stopForegroundTask(){
        // Passing true removes the notification as well as the foreground state. This also runs
        // when the service never entered the foreground.
        stopForeground(true);
        if(wifiLock != null ){
            Logger.debug(TAG, "释放wifi锁");
            wifiLock.release();
        }
    }

    /**
     * 定义绑定binder实现类进行统一的下载管理
     *
     */
    public class DownloadBinder extends Binder {
        /**
         * 获取下载统一调度对象
         * @return 下载调度器
         */
        public DownloadManager2 getDownloadManager(){
            // Returns the instance built in onCreate, so every bound client shares one manager.
            return downloadManager;
        }
    }

    /**
     * 服务内部下载监听器<br/>
     * 主要是为了实现前置服务的管理:没有正在运行的任务时,取消前置服务.
     */
    private class ServiceDownloadListener implements DownloadListener2 {

        @Override
        public void onAdd2(List unable) {
            Logger.debug(TAG, "DownloadCenterService>>>onAdd()");
        }

        @Override
        public void onLoad2(List unable) {
            Logger.debug(TAG, "DownloadCenterService>>>onLoad()");
        }

        @Override
        public void onDelete2(List unable) {
            Logger.debug(TAG, "DownloadCenterService>>>onDelete()");
        }

        @Override
        public void onUpdate2(List unable, int notifyIndex) {
            Logger.debug(TAG, "DownloadCenterService>>>onUpdate()");
        }

        @Override
        public void onStart2(DownloadTask task) {
            Logger.debug(TAG, "DownloadCenterService>>>onStart()");
            // A null task is ignored, with no lock and no foreground.
            if (task != null)
                startForegroundTask(task.isWifiDownload());
        }

        @Override
        public void onPause2(DownloadTask task) {
            Logger.debug(TAG, "DownloadCenterService>>>onPause()");
        }

        @Override
        public void onPauseAll() {
            Logger.debug(TAG, "DownloadCenterService>>>onPauseAll");
            // Foreground and lock are released only when the APK handler reports no running task;
            // otherwise both are kept.
            if(apkHandler.hasRunningTask()){
                Logger.debug(TAG, "APK or Video has Task Running!");
            }else{
                stopForegroundTask();
            }
        }

        @Override
        public void onFinishAll2() {
            Logger.debug(TAG, "DownloadCenterService>>>onFinishAll()");
            // Same rule as onPauseAll, applied when all tasks finish.
            if(apkHandler.hasRunningTask()){
                Logger.debug(TAG, "Video has Task Running!");
            }else{
                stopForegroundTask();
            }

        }

        @Override
        public void onCancel2(DownloadTask task) {

        }

        @Override
        public void onComplete2(DownloadTask task) {
            Logger.debug(TAG, "DownloadCenterService>>>onComplete()");
        }


        @Override
        public void onError2(DownloadTask task) {
            Logger.debug(TAG, "DownloadCenterService>>>onError()");
        }

        @Override
        public void onSkip2(DownloadTask task) {

        }

        @Override
        public void onNoNetwork2() {
            Logger.debug(TAG, "DownloadCenterService>>>onNoNetwork()");
        }

        @Override
        public void onNetworkNotWifi2() {
            Logger.debug(TAG, "DownloadCenterService>>>onNetworkNotWifi()");
        }

        @Override
        public void onNetworkWifi2() {
            Logger.debug(TAG, "DownloadCenterService>>>onNetworkWifi()");
        }

        @Override
        public void onMountedSdCard2() {
            Logger.debug(TAG, "DownloadCenterService>>>onMountedSdCard()");
        }

        @Override
        public void onUnmountedSdCard2(boolean unmounted) {
            Logger.debug(TAG, "DownloadCenterService>>>onUnmountedSdCard()");
        }

        @Override
        public void onPrepare2() {
            Logger.debug(TAG, "DownloadCenterService>>>onPrepare()");
        }

        @Override
        public void onNoDowningTask() {
            Logger.debug(TAG, "DownloadCenterService>>>onNoDowningTask");
            // Same rule again, for the event that no task is downloading.
            if(apkHandler.hasRunningTask()){
                Logger.debug(TAG, "APK or Video has Task Running!!");
            }else{
                stopForegroundTask();
            }

        }

    }

    /**
     * 后台保护服务
     */
    public static class ProguardService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with the same id 1001 as the main service, then at once leaves
            // it with the notification removed and stops itself. It returns whatever start mode
            // the base Service gives.
            startForeground(1001, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
