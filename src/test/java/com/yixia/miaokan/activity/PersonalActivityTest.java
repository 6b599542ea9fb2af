/*
 * Launches MainScreen with category_key suid and value u3, and picks up the PersonalActivity it
 * starts. It checks the user's name and a video title, and waits for the large avatar to hold a
 * BitmapDrawable. It then taps follow and waits for the server to record it, and finally checks
 * that the header's right button starts ShareActivity.
 */
package com.yixia.miaokan.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.YixiaState;
import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A user's page, opened as a link to it opens the app: info, blurred header, videos, follow, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PersonalActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void showsUserAndVideosFollowsAndShares() throws Exception {
        main = new MainScreen(new Intent().putExtra("category_key", "suid").putExtra("value", "u3"));
        // Runs the loop for 200 ms so the user's page has been started before the next started
        // activity is taken.
        Loop.runFor(200);
        PersonalActivity personal = YixiaApp.next(main.activity);

        YixiaApp.shown(personal, "Chen Mo");
        YixiaApp.shown(personal, "Skateboard tricks");
        ImageView header = (ImageView) personal.findViewById(R.id.ivLargeAvator);
        // The header image is loaded asynchronously; a BitmapDrawable in ivLargeAvator shows it
        // has been set.
        Loop.until(() -> header.getDrawable() instanceof BitmapDrawable);

        personal.findViewById(R.id.rlConcernContainer).performClick();
        // Follows are read back from YixiaState, so the wait confirms the tap reached the server
        // for the guest.
        Loop.until(() -> YixiaState.get().follows(YixiaState.GUEST, "u3"));

        personal.findViewById(R.id.headerView).findViewById(R.id.right_btn).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }
}
