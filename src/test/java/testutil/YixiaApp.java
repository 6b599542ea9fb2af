package testutil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.baselibrary.utils.SharePreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import stubserver.YixiaState;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the com.yixia line's screens past MainActivity (see com.yixia.miaokan.MainScreen). */
public final class YixiaApp {
    private YixiaApp() {
    }

    /** Signs userId in as the login screen leaves it: the account, with a token the server issued, in ACCOUNT_INFO. */
    public static void login(String userId) {
        YixiaState.User u = YixiaState.get().users.get(userId);
        SharePreferenceUtils.putString("ACCOUNT_INFO", StubServer.GSON.toJson(YixiaState.obj("status", 200, "result",
                YixiaState.obj("suid", u.id, "nick", u.nick, "token", YixiaState.get().login(u.id), "icon", "",
                        "ext", YixiaState.obj("desc", u.desc)))));
    }

    /**
     * Clicks the view with id in the activity's window as a user would: xUtils drops a click that
     * comes less than 300 ms after the one before.
     */
    public static void click(Activity in, int id) {
        Loop.runFor(350);
        in.findViewById(id).performClick();
        Loop.runFor(50);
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

    /** Starts cls by the explicit intent a host would send it, with the extras name, value, .... */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup();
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
