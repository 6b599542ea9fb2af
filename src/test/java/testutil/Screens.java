package testutil;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Follows the app from screen to screen as a user would: what each screen starts is started. */
public final class Screens {
    private Screens() {
    }

    /**
     * A plain screen that starts the app's screens, where a test does not begin at the start
     * screen; the image loader is set up as the start screen sets it up.
     */
    public static FragmentActivity host() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The screen that from started last, as the system would start it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        Loop.runFor(100);
        return started;
    }

    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        Loop.runFor(100);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
