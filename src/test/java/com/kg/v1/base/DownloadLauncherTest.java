/*
 * Drives a download end to end under Robolectric. The stub server is reset, the app data is
 * initialised, and the download service is created and wired so the app's binds reach it. The test
 * then clicks the download entry of the more dialog and waits for the helper to report the video
 * downloaded. It finds the saved file through a newly initialised task registry and compares its
 * size with the stub clip. Finally it opens the local videos page, taps the first row and checks
 * that the player loads that file's URI.
 */
package com.kg.v1.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.PlayerApplication;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.download.DownloadCenterService;
import com.kg.v1.download.a.VideoTask;
import com.kg.v1.download.c.TaskRegistry;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.MoreOperatDialog;
import com.kg.v1.share.ShareInfo;
import com.kg.v1.webview.SimpleFragmentActivity;
import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video's download, started from its "more" dialog (MoreOperatDialog, with the ShareInfo
 * the player details give it), is saved from the stub server into the app's storage and listed
 * among the local videos (SimpleFragmentActivity's page 12), where a tap plays the file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        StubServer.start().reset();
        KgProcess.initData();
        DownloadCenterService service = Robolectric.buildService(DownloadCenterService.class).create().get();
        // Without this mapping, bindService for DownloadCenterService would get no binder under
        // Robolectric, so the click below could not hand its task to the service instance created
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadCenterService.class), service.onBind(null));
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @Test
    public void downloadCompletesAndListsAmongLocalVideos() {
        ShareInfo video = new ShareInfo();
        video.videoId = "v1";
        MoreOperatDialog more = new MoreOperatDialog(activity, video);
        more.show();
        more.findViewById(R.id.download_operate).performClick();
        // The download finishes asynchronously after the click, so the registry is read only once
        // the helper reports v1 as downloaded.
        Loop.until(() -> ThirdPartyHelper.isDownloaded("v1"));

        // A new registry is created and initialised here, so the lookup goes through init rather
        // than through the service's own objects.
        TaskRegistry registry = new TaskRegistry();
        registry.init();
        File file = new File(registry.find(VideoTask.class, "v1").getPath());
        // Equal lengths show the whole stub clip was written, not a partial file.
        assertEquals(new File("stubs/server/clip.mp4").length(), file.length());

        Intent localVideos = new Intent(app, SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT, SimpleFragmentActivity.FRAGMENT_LOCAL);
        SimpleFragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class, localVideos).setup().get();
        ListFragment local = (ListFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_content_container);
        assertEquals("Mountain sunrise", local.getListAdapter().getItem(0));

        // Position 0 is the row whose title was checked above.
        local.onListItemClick(local.getListView(), null, 0, 0);
        // Idling the main looper runs anything the click posted, so the started intent is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(file.getPath(), ((VideoModel) player.getSerializableExtra(PlayerActivityV2.EXTRA_VIDEO)).getPath());
        PlayerApplication.intImageLoader(); // as WelcomeActivity starts it
        WebView web = (WebView) Robolectric.buildActivity(PlayerActivityV2.class, player).setup().get()
                .findViewById(R.id.player_web_view);
        assertEquals(Uri.fromFile(file).toString(), shadowOf(web).getLastLoadedUrl()); // on a mobile network too
    }
}
