/*
 * Tests VideoDetailActivity started directly with the extra "scid"="v3" while signed in as u1. It
 * marks a connected Wi-Fi network as active before the screen starts, then waits for the video's
 * texts. It checks that the player's current URL points at the stub server's stream for v3 and
 * that the server answers it. Finally it posts a comment through the screen and finds it both on
 * screen and in the server state.
 */
package com.yixia.miaokan.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import stubserver.StubServer;
import stubserver.YixiaState;
import testutil.YixiaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoDetailActivity, started by its explicit intent, plays a video and comments it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoDetailActivityTest {
    /**
     * Kept so that `close()` can pause, stop and destroy the screen after the test.
     */
    private ActivityController<VideoDetailActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    @Test
    public void playsTheVideoAndPostsAComment() throws Exception {
        StubServer server = StubServer.start();
        // Resetting the server reseeds its state, so the last comment found later is the one this
        // test posted.
        server.reset();
        YixiaApp.login("u1");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is marked as a connected Wi-Fi connection before the screen is created, so
        // the screen sees it from its first check.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen = YixiaApp.start(VideoDetailActivity.class, "scid", "v3");
        VideoDetailActivity detail = screen.get();

        YixiaApp.shown(detail, "Rain on the lake");
        YixiaApp.shown(detail, "Mountain sunrise");
        String stream = JCMediaManager.CURRENT_PLAYING_URL; // what the player's decoder reads
        // The URL must start with the stub base plus "/stream/v3.mp4?", so the query after "?" may
        // vary but the path is fixed.
        assertTrue(stream, stream.startsWith(server.base() + "/stream/v3.mp4?"));
        // Opening the stream proves the stub serves it, and the server then logs the request
        // without its query string.
        new URL(stream).openStream().close();
        assertTrue(server.requests().contains("GET /stream/v3.mp4"));
        // Tapping the placeholder opens the comment input, and `etComment` is filled after that.
        YixiaApp.click(detail, R.id.tvCommentPlaceholder);
        ((EditText) detail.findViewById(R.id.etComment)).setText("Lovely rain");
        detail.findViewById(R.id.btnSendCommend).performClick();

        YixiaApp.shown(detail, "Lovely rain");
        YixiaState.Comment posted = YixiaState.get().comments.get(YixiaState.get().comments.size() - 1);
        // Joining the fields checks the video, user and text at once, for example "v3 u1 Lovely
        // rain".
        assertEquals("v3 u1 Lovely rain", posted.video + " " + posted.user + " " + posted.text);
    }
}
