/*
 * Checks that SimpleFragmentActivity picks its fragment from the int extra "fragmentWho". One test
 * shows the play-history list built from earlier plays, one sends a report and sees the screen
 * close, and one gives an unknown value that closes the host at once. Before each test, setUp
 * resets the stub server and runs the app's initialisation. The open helper drives the activity
 * through setup, so the fragment is attached before a test looks for it.
 */
package com.kg.v1.webview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.kg.v1.WelcomeActivity;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.mine.PlayHistoryFragment;
import com.kg.v1.mine.ReportFragment;
import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.KgStartApi;
import stubserver.StubServer;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fragment host shows the fragment its extra names, or closes for an unknown one. */
@RunWith(RobolectricTestRunner.class)
public class SimpleFragmentActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
        WelcomeActivity.initApp(RuntimeEnvironment.getApplication()); // as the splash does at start
    }

    /**
     * Keeps the caller's extras, sets the target class, and runs create, start and resume, so
     * views and the fragment exist on return.
     */
    private static SimpleFragmentActivity open(Intent extras) {
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    /**
     * The fragment in the host's container, or null when none was added.
     */
    private static Fragment shown(SimpleFragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_content_container);
    }

    /**
     * A minimal FeedItem with only the video id and title, which is all the history check reads
     * back.
     */
    private static FeedItem video(String id, String title) {
        VideoInfo video = new VideoInfo();
        video.setVideoId(id);
        video.setContent(title);
        FeedItem item = new FeedItem();
        item.setVideo(video);
        return item;
    }

    @Test
    public void historyListsTheVideosOpenedLatestFirst() {
        // A bare activity serves as the context the plays start from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultCardEventListener.playVideo(from, false, video("v1", "Mountain sunrise"));
        DefaultCardEventListener.playVideo(from, false, video("v4", "Cat meets cucumber"));
        // Playing v1 again moves it to the front instead of adding a row: three plays give two
        // entries, with v1 first.
        DefaultCardEventListener.playVideo(from, false, video("v1", "Mountain sunrise"));

        SimpleFragmentActivity host = open(new Intent().putExtra("fragmentWho", 7));
        assertTrue(shown(host) instanceof PlayHistoryFragment);
        ListView list = (ListView) host.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("v1", ((com.kg.v1.card.CardDataItem) list.getAdapter().getItem(0)).getFeedItem().getVideo().getVideoId());
    }

    @Test
    public void aReportIsSentAndTheScreenCloses() {
        SimpleFragmentActivity host = open(new Intent().putExtra("fragmentWho", 74504)
                .putExtra("paramsVideoId", "v3").putExtra("paramsContentId", "v3"));
        assertTrue(shown(host) instanceof ReportFragment);
        // Submit without choosing a reason; the recorded "videoId|contentId|reason" shows which
        // reason is sent by default.
        host.findViewById(R.id.kg_report_submit).performClick();
        // Sending is asynchronous and the screen finishes afterwards, so wait on isFinishing
        // before reading the stub's reports.
        Loop.until(host::isFinishing);
        assertEquals("v3|v3|Sexual content", KgStartApi.get().reports.get(0));
    }

    @Test
    public void anUnknownFragmentClosesTheHost() {
        // An unknown value finishes the activity during setup, before any test code runs.
        assertTrue(open(new Intent().putExtra("fragmentWho", 999)).isFinishing());
    }
}
