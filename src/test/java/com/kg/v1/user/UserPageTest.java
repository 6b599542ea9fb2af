/*
 * Drives a user page under Robolectric against the stub server. The first test signs in through
 * the password protocol and hosts UserWithMovieFragment with a FeedUser argument. It then waits
 * for the header name, checks the grid's row count against the server's video count, taps follow
 * and taps back. The second test hosts the fragment with no arguments. The stub server and the
 * UserSession singleton are shared state, and the first test resets the one and logs out the other
 * before it starts.
 */
package com.kg.v1.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.user.login.utils.UserInfoSaver;
import com.kg.v1.user.protocol.UserProtocolController;
import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.host;
import static testutil.Screens.rows;
import static testutil.Screens.tap;

/** A user's page (SimpleFragmentActivity 74502 shows UserWithMovieFragment). */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    /** The page shows the user's header and videos; the signed-in viewer follows them; back goes home. */
    @Test
    public void userPageFollowAndBackToHome() throws Exception {
        // Reset the seeded data and drop any session from an earlier test, so the login below
        // starts clean and the follow check sees only this test's follow.
        StubServer.start().reset();
        UserSession.getInstance().logout();
        FragmentActivity host = host();
        // Sign-in is asynchronous: the callback saves the account info, and the loop waits for the
        // session because the follow tap needs a signed-in viewer.
        UserProtocolController.loginByPassword("13800000001", "secret1", "test", UserInfoSaver::save, null);
        Loop.until(() -> UserSession.getInstance().isLoggedIn());
        FeedUser user = new FeedUser();
        user.setUserId("u2");
        Bundle args = new Bundle();
        // Only the id is set here; the header's name has to come from the server's answer for u2.
        args.putSerializable("paramsForUser", user);
        UserWithMovieFragment page = new UserWithMovieFragment();
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        TextView name = host.findViewById(R.id.user_info_name_tx);
        Loop.until(() -> "Zhou Yu".contentEquals(name.getText()));
        // The assertion expects at most 10 videos, two per row, rounded up: 3 videos by u2 give
        // (3+1)/2 = 2 rows, and 12 give (10+1)/2 = 5.
        long videos = KgState.get().videos.values().stream().filter(v -> v.author.equals("u2")).count();
        assertEquals((Math.min(videos, 10) + 1) / 2, rows(host)); // two videos a row

        tap(host, R.id.title_right_item_ly);
        // The stub records a follow as "viewer>target", so this waits for the signed-in u1
        // following u2, then for the button to show it.
        Loop.until(() -> KgState.get().follows.contains("u1>u2"));
        Loop.until(() -> host.findViewById(R.id.title_right_item_2).isSelected());

        Loop.runFor(250);
        tap(host, R.id.title_back_img);
        // Back from this page starts MainActivity rather than only finishing the host.
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page given no user, which it allows, opens and asks for an empty id, which finds no one. */
    @Test
    public void aPageWithoutAUserOpens() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        FragmentActivity host = host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserWithMovieFragment()).commitNow();
        // The page still asks the server with no user set; wait for that request, then run on so
        // its reply is handled before the name is read.
        Loop.until(() -> server.requests().stream().anyMatch(r -> r.contains("/kg/user/page")));
        Loop.runFor(300);
        assertEquals("", ((TextView) host.findViewById(R.id.user_info_name_tx)).getText().toString());
    }
}
