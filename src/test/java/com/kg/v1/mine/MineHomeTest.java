/*
 * Walks the mine tab signed out, then signed in. It logs out, builds MainActivity opened on the
 * mine tab through its extra, and checks that the login button shows without a nickname. It taps
 * that button and checks that the login activity starts, then logs in through the protocol
 * controller against the stub server. A pause and resume of the same activity must switch the
 * header to the profile. The favourites and settings entries then each start their screens.
 */
package com.kg.v1.mine;

import android.content.Intent;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.user.UserMainActivity;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.UserInfoSaver;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.webview.SimpleFragmentActivity;
import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Screens.host;
import static testutil.Screens.next;
import static testutil.Screens.tap;

/** The mine tab of MainActivity (MineHomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class MineHomeTest {

    /** Signed out it offers the login buttons; signed in it shows the profile and opens the entries. */
    @Test
    public void loginButtonsThenProfileAndEntries() throws Exception {
        StubServer.start().reset();
        UserSession.getInstance().logout();
        host();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_UPDATE_FRAGMENT, MainActivity.MINE_FRAGMENT_INDEX)).setup();
        MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.mine_login_phone).isShown());
        assertFalse(main.findViewById(R.id.user_nick_name).isShown());
        tap(main, R.id.mine_login_phone);
        next(main, UserMainActivity.class);

        // Signs in directly rather than through the login screen started above, with the saver
        // storing the session; the call returns before login completes, hence the wait.
        UserProtocolController.loginByPassword("13800000001", "secret1", "test", UserInfoSaver::save, null);
        Loop.until(() -> UserSession.getInstance().isLoggedIn());
        // The header is checked only after pause and resume, so the profile is read when the tab
        // resumes, not when the session changes.
        controller.pause().resume();
        assertEquals("Lin Xiao", ((TextView) main.findViewById(R.id.user_nick_name)).getText().toString());
        assertFalse(main.findViewById(R.id.mine_login_phone).isShown());

        tap(main, R.id.favorites_txt);
        next(main, SimpleFragmentActivity.class);
        tap(main, R.id.setting_txt);
        // The settings entry starts MineBaseActivity with show_type 5; 0 is the fallback when the
        // extra is missing.
        assertEquals(5, next(main, MineBaseActivity.class).getIntent().getIntExtra("show_type", 0));
    }
}
