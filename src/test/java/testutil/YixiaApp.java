package testutil;

import android.app.Activity;
import android.content.Intent;

import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.miaokan.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import stubserver.StubServer;
import stubserver.YixiaState;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the com.yixia line as a user would: the stub server, a signed-in user, MainActivity's tabs. */
public final class YixiaApp {
    private YixiaApp() {
    }

    /** The stub server, back at its seed state. */
    public static StubServer server() throws IOException {
        StubServer server = StubServer.start();
        server.reset();
        return server;
    }

    /** Signs userId in as the login screen leaves it: the account, with a token the server issued, in ACCOUNT_INFO. */
    public static void login(String userId) {
        YixiaState.User u = YixiaState.get().users.get(userId);
        SharePreferenceUtils.putString("ACCOUNT_INFO", StubServer.GSON.toJson(YixiaState.obj("status", 200, "result",
                YixiaState.obj("suid", u.id, "nick", u.nick, "token", YixiaState.get().login(u.id), "icon", "",
                        "ext", YixiaState.obj("desc", u.desc)))));
    }

    /** MainActivity as the launcher starts it, showing the tab at index (0 index, 1 follow, 2 mine). */
    public static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        main.onItemClick(tab);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Clicks the view with id in the activity's window as a user would: xUtils drops a click that
     * comes less than 300 ms after the one before.
     */
    public static void click(Activity in, int id) {
        Loop.runFor(350);
        in.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the view with id in from's window and starts the activity that the click opened. */
    public static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return next(from);
    }

    /** Starts the activity that from last asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
