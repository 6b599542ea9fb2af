/*
 * Drives the watch-history flow of the main app against the stub server. The test signs in u1,
 * records two watched videos for u1 in the server state, and opens the history screen from the
 * mine tab. It checks that a title is listed, then clears the history through the screen's confirm
 * dialog. The test assigns `main`, and `close()` ends it after the test.
 */
package com.yixia.miaokan.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.YixiaState;
import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertNull;

/** The signed-in user's watch history, from the mine tab, and clearing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PlayRecordActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void listsPlaysAndClearsThem() throws Exception {
        main = new MainScreen();
        YixiaApp.login("u1");
        // Two watch entries of 1000 each are seeded for u1 before any screen asks for them, so the
        // history's first load already has them.
        YixiaState.get().watched("u1", "v2", 1000);
        YixiaState.get().watched("u1", "v5", 1000);
        YixiaApp.click(main.activity, R.id.tvThridTab);
        PlayRecordActivity history = YixiaApp.open(main.activity, R.id.civWatchHistory);
        YixiaApp.shown(history, "City lights at night");

        // The right button opens an AlertDialog, and clearing only happens once its positive
        // button is pressed.
        history.findViewById(R.id.right_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing runs asynchronously, so the loop waits until the server's list for u1 is empty
        // and the title has also left the window.
        Loop.until(() -> YixiaState.get().watchHistory("u1").isEmpty()
                && YixiaApp.text(history.getWindow().getDecorView(), "City lights at night") == null);
    }
}
