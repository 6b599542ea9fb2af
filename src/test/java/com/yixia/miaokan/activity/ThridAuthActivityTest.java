/*
 * Tests third-party sign-in with the `Screens` helpers under a rule that reseeds the stub server.
 * The first test follows the mine tab's QQ button to an authorization screen that fails without
 * QQ. The second test replays WeChat answers and checks which server user each token is bound to.
 * The third test listens on the event bus while QQAuthActivity opens, and records what it posts.
 */
package com.yixia.miaokan.activity;

import com.yixia.miaokan.R;
import com.yixia.miaokan.model.POEventBus;
import com.yixia.miaokan.utils.AccountInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ThridAuthActivityTest {

    @Rule
    public final Screens.Session session = new Screens.Session();

    /** Without the QQ app the sign-in ends as cancelled: the screen closes, nobody is signed in. */
    @Test
    public void cancelledQQSignInFromTheMineTabSignsNobodyIn() throws Exception {
        MainActivity main = Screens.mineTab();
        // Tapping the QQ button on the mine tab starts ThridAuthActivity, which is then built from
        // that intent.
        Screens.click(main.getWindow().getDecorView(), R.id.ivLoginByQQ);
        ThridAuthActivity auth = Screens.next(main, ThridAuthActivity.class);
        // The screen finishes on its own because no QQ app answers.
        Loop.until(auth::isFinishing);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountInfoUtil.isLogin());
    }

    /** WeChat's answer (272) signs in through /1/sso/auth.json: a new user, the same one next time. */
    @Test
    public void weChatAnswerSignsInTheUserItIsBoundTo() {
        String suid = Screens.weChatSignIn("wx-token-1");
        // The sso record of the new user has a single key, "10", which matches the authType 10
        // used by `weChatSignIn`.
        assertEquals("10", YixiaState.get().sso.get(suid).keySet().iterator().next());
        // The same token signs in the same suid again, while a different token yields a different
        // user.
        assertEquals(suid, Screens.weChatSignIn("wx-token-1"));
        assertNotEquals(suid, Screens.weChatSignIn("wx-token-2"));
    }

    /**
     * Subscriber that records, in order, the id of each POEventBus delivered while it is
     * registered.
     */
    public static class Events {
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void on(POEventBus event) {
            ids.add(event.getId());
        }
    }

    /** QQAuthActivity posts 277 when the QQ sign-in is cancelled, and closes. */
    @Test
    public void qqAuthPostsCancel() {
        Events events = new Events();
        // The subscriber is registered only while QQAuthActivity opens and finishes, so the list
        // holds only events posted in that window.
        EventBus.getDefault().register(events);
        QQAuthActivity qq = Screens.open(QQAuthActivity.class);
        Loop.until(qq::isFinishing);
        EventBus.getDefault().unregister(events);
        // Exactly one event, 277, is expected. A duplicate or an extra post would fail the
        // equality.
        assertEquals(List.of(277), events.ids);
    }
}
