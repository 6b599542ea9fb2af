/*
 * Lists the unfinished and failed video downloads with their progress. The fragment binds to the
 * download service in onStart and unbinds in onStop. Once connected, run draws the list and
 * reposts itself every second until the fragment stops, the service disconnects or the fragment
 * leaves its activity.
 */
package com.kg.v1.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.kg.v1.download.a.VideoTask;
import com.kg.v1.download.d.DownloadTask;
import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads page (SimpleFragmentActivity 13): the unfinished video downloads with their
 * progress, from DownloadCenterService's manager, refreshed each second while shown.
 */
public class DownloadingFragment extends ListFragment implements ServiceConnection, Runnable {

    private final Handler handler = new Handler();
    private DownloadManager2 manager;

    @Override
    public void onStart() {
        super.onStart();
        Context app = getActivity().getApplicationContext();
        // Binding goes through the application context, and the unbind in onStop uses that same
        // context.
        app.bindService(new Intent(app, DownloadCenterService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending run stops the refresh loop, and clearing manager makes any run
        // still in flight return early.
        handler.removeCallbacks(this);
        getActivity().getApplicationContext().unbindService(this);
        manager = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        manager = ((DownloadCenterService.DownloadBinder) binder).getDownloadManager();
        // Draws the list at once rather than waiting a second for the first refresh.
        run();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager = null;
    }

    @Override
    public void run() {
        if (manager == null || getActivity() == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (VideoTask task : manager.getTasks(VideoTask.class)) {
            // Failed tasks keep a row saying so, while finished ones are left out, so a download
            // drops off the list on the refresh after it completes.
            if (task.getState() == DownloadTask.STATE_ERROR) {
                rows.add(getString(R.string.kg_download_failed, task.getTitle()));
            } else if (!task.isDone()) {
                rows.add(getString(R.string.kg_download_progress, task.getTitle(), task.getPercent()));
            }
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // Each pass replaces the adapter with fresh rows and schedules the next pass one second
        // later.
        handler.postDelayed(this, 1000);
    }
}
