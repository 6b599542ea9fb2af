/*
 * Exercises DownloadActivity with a real download through CacheHelper and DownloadManager against
 * StubServer. The static helper downloaded queues an item built from the stream_url string, waits
 * until the first download task reports COMPLETED and returns that task's file. The first test
 * checks the file's location and size, opens it from the list and waits for GSYVideoManager to
 * play it. The second checks that a row checked in edit mode is not deleted once edit mode has
 * been left and entered again.
 */
package com.yixia.miaokan.activity;

import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import stubserver.StubServer;
import testutil.Loop;
import testutil.YixiaApp;
import unnamed.CacheHelper;
import unnamed.DownloadItem;
import unnamed.DownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DownloadActivity, started by its explicit intent, lists a download finished into the
 * app's storage and plays it in PlayActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Assigned by each test once the download exists; close() tears it down afterwards.
     */
    private ActivityController<DownloadActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    /** Downloads scid (title) as a tap on "download" would, and waits for it to finish; its file. */
    static File downloaded(String scid, String title) {
        Context app = RuntimeEnvironment.getApplication();
        // The scid and the fixed query sign=1 fill the two slots of the stream_url format string.
        String url = String.format(app.getString(R.string.stream_url), scid, "sign=1");
        CacheHelper.addToCache(app, new DownloadItem(url, scid, title), new CacheHelper.Callback() {
            @Override
            public void onSuccess(String cid) {
            }

            @Override
            public void onFailure(String cid) {
                // A refused queue fails the test here, with the cid in the message.
                throw new AssertionError("not queued: " + cid);
            }
        });
        // Polls the first entry of the download task list until its status is COMPLETED. The
        // returned File points at that same task's path.
        Loop.until(() -> DownloadManager.getDownloadTasks().get(0).getStatus() == DownloadItem.COMPLETED);
        return new File(DownloadManager.getDownloadTasks().get(0).getFilePath());
    }

    @Test
    public void listsAFinishedDownloadAndPlaysIt() throws Exception {
        StubServer.start().reset();
        // External storage must look mounted, because the file is expected under the app's
        // external files directory, as checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 30000 ms duration and no preparation delay, so the shadow
        // player can prepare and start the downloaded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        File file = downloaded("v3", "Rain on the lake");
        assertTrue(file.getPath().startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath()));
        // The finished file must have exactly the length of the clip the server serves from
        // stubs/server/clip.mp4.
        assertEquals(new File("stubs/server/clip.mp4").length(), file.length());
        screen = YixiaApp.start(DownloadActivity.class);

        ListView list = screen.get().findViewById(R.id.downloaded_list);
        YixiaApp.shown(screen.get(), "Rain on the lake");
        // Clicking position 0 launches PlayActivity, which YixiaApp.next picks up from the
        // download screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PlayActivity play = YixiaApp.next(screen.get());

        YixiaApp.shown(play, "Rain on the lake");
        Loop.until(() -> GSYVideoManager.instance().getMediaPlayer() != null
                && GSYVideoManager.instance().getMediaPlayer().isPlaying());
        // The play URL equals the local file path, so the player uses the downloaded copy rather
        // than the stream.
        assertEquals(file.getPath(), GSYVideoManager.instance().getPlayUrl());
    }

    /** A row checked before edit mode was left shows unchecked when it is entered again, and is not deleted. */
    @Test
    public void aCheckLeftWithEditModeIsNotDeleted() throws Exception {
        StubServer.start().reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloaded("v3", "Rain on the lake");
        screen = YixiaApp.start(DownloadActivity.class);
        ListView list = screen.get().findViewById(R.id.downloaded_list);
        YixiaApp.shown(screen.get(), "Rain on the lake");

        // Enter edit mode, check the row, leave with 完成, then re-enter with 编辑 and press delete.
        // The earlier check must not survive leaving edit mode.
        YixiaApp.shown(screen.get(), "编辑").performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        YixiaApp.shown(screen.get(), "完成").performClick();
        YixiaApp.shown(screen.get(), "编辑").performClick();
        YixiaApp.click(screen.get(), R.id.delete_btn);
        // Runs the loop for 500 ms so that any delete work would have finished before the count is
        // asserted.
        Loop.runFor(500);
        assertEquals(1, DownloadManager.getDownloadTasks().size());
    }
}
