package com.kg.v1.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.download.DownloadCenterService;
import com.kg.v1.download.a.VideoTask;
import com.kg.v1.statistics.StatisticsManager;

/**
 * Starts a video's download from a screen: DownloadCenterService is started and bound, and its
 * manager is given the video's task. Each screen passes, around the video id, what it knows of
 * the video, in its own order; the task keeps the title it passes, and the download looks the
 * video's address, title and cover up on the server. The callback (may be null) is told on the
 * main thread when the file is saved.
 */
public class DownloadLauncher {

    /** The "more" dialog's and the player details' download (from 13 and 2). */
    public static void launch(Activity activity, int from, String info1, String info2, Object info3,
                              Object info4, String videoId, String info5, String info6, String info7,
                              String info8, ThirdPartyHelper.Callback callback) {
        startDownload(activity, from, info1, info2, info3, info4, videoId, info5, info6, info7, info8, callback);
    }

    /** A card's download (from 4: the card popup, 24: the follow feed). */
    public static void startDownload(Activity activity, int from, String info1, String info2, Object info3,
                                     Object info4, String videoId, String info5, String info6, String info7,
                                     String info8, final ThirdPartyHelper.Callback callback) {
        if (activity == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        StatisticsManager.getInstance().reportAddDownloadVideo(videoId, from);
        final VideoTask task = new VideoTask(videoId);
        task.setFrom(from);
        // The title each screen passes: info3 from the player details (2), info5 from the card
        // popup (4), info7 from the more dialog (13) and the follow feed (24).
        task.setTitle(from == 2 ? (String) info3 : from == 4 ? info5 : info7);
        final Context app = activity.getApplicationContext();
        Intent service = new Intent(app, DownloadCenterService.class);
        app.startService(service);
        app.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ((DownloadCenterService.DownloadBinder) binder).getDownloadManager().addTask(task,
                        callback == null ? null : new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                app.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
