package testutil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.miaokan.activity.MainActivity;
import com.yixia.miaokan.fragment.FragmentFactory;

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
        return main(new Intent(Intent.ACTION_MAIN), tab);
    }

    /** MainActivity started with intent (a push or a link names a screen in its extras). */
    public static MainActivity main(Intent intent, int tab) {
        // The channel fragments are cached for the life of the process; a MainActivity that exits
        // drops them, as the one of an earlier test never did.
        FragmentFactory.clearAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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

    /** The shown TextView in root's tree whose text is text, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until text is shown in the activity and returns its view. */
    public static TextView shown(Activity in, String text) {
        Loop.until(() -> text(in.getWindow().getDecorView(), text) != null);
        return text(in.getWindow().getDecorView(), text);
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
