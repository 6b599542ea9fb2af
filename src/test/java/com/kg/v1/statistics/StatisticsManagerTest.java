/*
 * Robolectric tests that StatisticsManager writes reported events to the AcosEventModel table, and
 * that its periodic upload posts them to the stub collector and deletes what it sent. stored()
 * counts rows in the table and received() lists what the collector got. nextUpload() moves the
 * main looper's clock ten seconds and waits until the table shrinks to the expected size. The last
 * test goes from a card click through the player to its play record.
 */
package com.kg.v1.statistics;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.PlayerApplication;
import com.google.gson.JsonObject;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.databases.model.AcosEventModel;
import com.kg.v1.feed.FeedItem;
import com.lanveto.player.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.KgState;
import stubserver.KgStatApi;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reported events are kept in the local table, then uploaded to the collector in batches every 10 s. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    private StatisticsManager statistics;

    @Before
    public void start() throws Exception {
        StubServer.start().reset();
        KgProcess.initData();
        statistics = KgProcess.newStatistics();
    }

    private static int stored() {
        return SQLite.select().from(AcosEventModel.class).where().queryList().size();
    }

    private static List<JsonObject> received() {
        return KgStatApi.get().records("event");
    }

    /** Lets the 10 s of the upload loop pass, then waits for the collector's answer to be handled. */
    private static void nextUpload(int storedAfter) {
        // idleMainLooper with a duration advances the looper clock and runs the tasks due within
        // it, so the upload timer fires without real waiting.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Waiting on the row count covers the step after the post, when sent rows are deleted; for
        // example, 31 stored rows and a batch of 30 leave 1.
        Loop.until(() -> stored() == storedAfter);
    }

    @Test
    public void reportedEventIsStoredThenUploaded() {
        statistics.reportVideoCut("next");
        // Storing happens asynchronously, so the row is polled for before the clock is moved.
        Loop.until(() -> stored() == 1);

        nextUpload(0);
        assertEquals(1, received().size());
        assertEquals("event_video_cut", received().get(0).get("eventId").getAsString());
        assertEquals("next", received().get(0).get("action").getAsString());
    }

    @Test
    public void uploadsGoInBatchesOf30() {
        for (int i = 0; i < 31; i++) {
            statistics.reportError("event_error", "e" + i);
        }
        Loop.until(() -> stored() == 31);

        // The first upload takes 30 of the 31 events; the second sends the one left, which lands
        // at index 30 of everything the collector holds, namely e30, the 31st event reported.
        nextUpload(1);
        assertEquals(30, received().size());
        nextUpload(0);
        assertEquals("e30", received().get(30).get("errorMsg").getAsString());
    }

    /** A card's video opened in the player, played to the end and left, is one click and one play record. */
    @Test
    public void aPlayIsReportedOnceWithItsVideo() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PlayerApplication.intImageLoader(); // as WelcomeActivity starts it
        Activity home = Robolectric.setupActivity(Activity.class);
        // The card is built as a feed answer is parsed: the stub's JSON for video v1 is wrapped by
        // KgState.ok and fed to CardParser.parseVideoInfo.
        FeedItem card = CardParser.parseVideoInfo(KgState.ok(KgState.get().feedItemJson(KgState.get().videos.get("v1"), null)).toString());
        DefaultCardEventListener.playVideo(home, false, card);
        Loop.until(() -> SQLite.select().from(AcosEventModel.class).where().queryList().stream()
                .anyMatch(e -> e.eventJson.contains("event_click_play")));

        // The player is built from the very intent the home activity started, so it receives the
        // card's video as a real click would pass it.
        ActivityController<PlayerActivityV2> player = Robolectric.buildActivity(PlayerActivityV2.class,
                shadowOf(home).getNextStartedActivity()).setup();
        WebView web = (WebView) player.get().findViewById(R.id.player_web_view);
        // Robolectric loads no pages, so onPageFinished is called on the web view client by hand
        // with the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Loop.until(() -> !player.get().findViewById(R.id.player_tip_layer).isShown()); // ready: it plays
        player.get().onPlayStatus(4227); // the web player: played to the end
        player.pause().stop().destroy();
        Loop.until(() -> !KgStatApi.get().records("play").isEmpty());
        // After the first play record arrives, the extra 300 ms gives any second record time to
        // show up before the count is checked.
        Loop.runFor(300);
        assertEquals(1, KgStatApi.get().records("play").size());
        assertEquals("v1", KgStatApi.get().records("play").get(0).get("videoId").getAsString());
    }
}
