/*
 * Checks screens behind the mine tab's entries, with a user signed in through the stub server
 * before each test. A favourite is added through ConfigUtils, listed on the favourites page,
 * selected in edit mode and deleted; both the server's like set and the list must end up empty.
 * Feedback is typed and submitted on the help screen, whose FAQ tab loads a bundled asset page.
 * MineBaseActivity started without a type must finish at once.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.webkit.WebView;

import com.kg.v1.config.ConfigUtils;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.UserInfoSaver;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.webview.SimpleFragmentActivity;
import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Screens.find;
import static testutil.Screens.host;
import static testutil.Screens.next;
import static testutil.Screens.rows;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.tap;
import static testutil.Screens.type;

/** The lists of the mine tab's entries, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    /**
     * The activity returned by host, used as the starting context for the screens opened in the
     * tests.
     */
    private FragmentActivity host;

    @Before
    public void logIn() throws Exception {
        StubServer.start().reset();
        UserSession.getInstance().logout();
        host = host();
        // Login completes asynchronously; the wait keeps tests from starting before the session is
        // signed in.
        UserProtocolController.loginByPassword("13800000001", "secret1", "test", UserInfoSaver::save, null);
        Loop.until(() -> UserSession.getInstance().isLoggedIn());
    }

    /** A favourite video is selected in the editable list and deleted. */
    @Test
    public void favouriteThenDeleteInTheEditableList() {
        VideoModel video = new VideoModel(VideoType.OnlineVideo);
        video.setVideoId("v2");
        ConfigUtils.setFavorite(video, true); // the player's like button
        // The server stores likes as user>video strings; waiting for this one ensures the
        // favourites page has a row to load.
        Loop.until(() -> KgState.get().likes.contains("u1>v2"));
        SimpleFragmentActivity.startFragmentActivity(host, 14); // the mine tab's favourites entry
        Activity favourites = next(host, SimpleFragmentActivity.class);
        // Exactly one row shows the page loaded the like just added.
        Loop.until(() -> rows(favourites) == 1);
        tap(favourites, R.id.title_more_txt);
        // title_more_txt switches the list to edit mode; the first checkbox selects the only row.
        find(favourites.findViewById(R.id.list_view), CheckBox.class).performClick();
        tap(favourites, R.id.delete_tx);
        Loop.until(() -> KgState.get().likes.isEmpty());
        // Both the server's likes and the list must empty, and only then is the empty tip checked.
        Loop.until(() -> rows(favourites) == 0);
        assertTrue(favourites.findViewById(R.id.tips).isShown());
    }

    /** Feedback written on the help and feedback screen reaches the server; its other tab is the FAQ page. */
    @Test
    public void sendFeedback() {
        MineBaseActivity.launchWithType(host, 6);
        Activity help = next(host, MineBaseActivity.class);
        WebView faq = find(help.findViewById(R.id.favorite_viewpager), WebView.class);
        assertEquals("file:///android_asset/question.html", shadowOf(faq).getLastLoadedUrl());
        type(help, R.id.feedback_content_txt, "Please add dark mode");
        type(help, R.id.feedback_contact, "13800000001");
        tap(help, R.id.submit);
        // Each feedback entry is an array whose first element holds the content text.
        Loop.until(() -> KgState.get().feedback.size() == 1);
        assertEquals("Please add dark mode", KgState.get().feedback.get(0)[0]);
        // After a successful submit the screen closes itself.
        Loop.until(help::isFinishing);
    }

    /** Started with no screen type, the host has nothing to show and closes. */
    @Test
    public void aHostWithoutAShowTypeCloses() {
        // Built with no extras, so no show_type reaches it.
        assertTrue(Robolectric.buildActivity(MineBaseActivity.class).setup().get().isFinishing());
    }
}
