package com.kg.v1.download;

import com.kg.v1.download.d.DownloadTask;

import java.util.List;

/**
 * What happens to the downloads of a TaskHandler, told on the main thread: tasks added, loaded
 * from an earlier run, deleted or updated (lists of the handler's tasks), one task started,
 * paused, cancelled, completed, failed or skipped, and the state of the network and storage.
 */
public interface DownloadListener2 {

    void onAdd2(List tasks);

    void onLoad2(List tasks);

    void onDelete2(List tasks);

    void onUpdate2(List tasks, int notifyIndex);

    void onStart2(DownloadTask task);

    void onPause2(DownloadTask task);

    void onPauseAll();

    void onFinishAll2();

    void onCancel2(DownloadTask task);

    void onComplete2(DownloadTask task);

    void onError2(DownloadTask task);

    void onSkip2(DownloadTask task);

    void onNoNetwork2();

    void onNetworkNotWifi2();

    void onNetworkWifi2();

    void onMountedSdCard2();

    void onUnmountedSdCard2(boolean unmounted);

    void onPrepare2();

    void onNoDowningTask();
}
