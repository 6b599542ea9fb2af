/*
 * Checks DownloadingActivity against two queued downloads while the screen is driven inside a
 * synchronized block on StubServer, which keeps them unfinished. list() and row() find the
 * ListView and the attached row whose download_title matches. tap() clicks that row and reads its
 * download_state label, and queue() adds an item through CacheHelper. Storage, free space and a
 * Wi-Fi connection are set up before queuing; once the lock is released, the remaining download
 * completes and the empty layout appears.
 */
package com.yixia.miaokan.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;
import testutil.Loop;
import testutil.YixiaApp;
import unnamed.CacheHelper;
import unnamed.DownloadItem;
import unnamed.DownloadManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * DownloadingActivity, started by its explicit intent, pauses, resumes and deletes
 * downloads. The stub server is held while the screen works, so the downloads stay unfinished.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadingActivityTest {
    private ActivityController<DownloadingActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    private ListView list() {
        return screen.get().findViewById(R.id.downloaded_list);
    }

    /** The shown row of title, or null. */
    private View row(String title) {
        // Only rows currently attached as children are searched, so a row outside the visible list
        // reads as null.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.download_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Runs the loop for 350 ms before clicking and 50 ms after. It then looks the row up again by
     * title and reads the state label from that fresh lookup.
     */
    private String tap(String title) {
        Loop.runFor(350);
        View row = row(title);
        list().performItemClick(row, list().indexOfChild(row), 0);
        Loop.runFor(50);
        return ((TextView) row(title).findViewById(R.id.download_state)).getText().toString();
    }

    private static void queue(String scid, String title) {
        Context app = RuntimeEnvironment.getApplication();
        // URL built the same way as in DownloadActivityTest: the scid and sign=1 fill stream_url,
        // and onFailure fails the test.
        CacheHelper.addToCache(app, new DownloadItem(String.format(app.getString(R.string.stream_url), scid, "sign=1"),
                scid, title), new CacheHelper.Callback() {
            @Override
            public void onSuccess(String cid) {
            }

            @Override
            public void onFailure(String cid) {
                throw new AssertionError("not queued: " + cid);
            }
        });
    }

    @Test
    public void pausesResumesAndDeletesDownloads() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks, 50000 free and 50000 available, on external storage so that a
        // free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // While the server's monitor is held, the downloads stay unfinished. Every step that needs
        // them in progress stays inside this block.
        synchronized (server) {
            queue("v3", "Rain on the lake");
            queue("v4", "Cat meets cucumber");
            // Waiting for v3's stream request ensures the first download is under way before the
            // screen opens.
            Loop.until(() -> server.requests().contains("GET /stream/v3.mp4"));
            screen = YixiaApp.start(DownloadingActivity.class);
            Loop.until(() -> row("Cat meets cucumber") != null && row("Rain on the lake") != null);

            // Two taps on the same row: the first must show 已暂停, the second 等待缓存.
            assertEquals("已暂停", tap("Rain on the lake"));
            assertEquals("等待缓存", tap("Rain on the lake"));
            // In edit mode a tap selects the row instead of toggling it, and delete then removes
            // the selected download.
            YixiaApp.shown(screen.get(), "编辑").performClick();
            tap("Cat meets cucumber");
            YixiaApp.click(screen.get(), R.id.delete_btn);
            Loop.until(() -> row("Cat meets cucumber") == null);
        }
        // After the lock is released, v3 can finish and the list empties. The task list must then
        // hold that one item, completed.
        Loop.until(() -> screen.get().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(1, DownloadManager.getDownloadTasks().size());
        assertEquals(DownloadItem.COMPLETED, DownloadManager.getDownloadTasks().get(0).getStatus());
    }
}
