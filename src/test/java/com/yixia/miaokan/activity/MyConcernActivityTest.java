/*
 * Follows u3 and u5 as the guest in YixiaState and opens MyConcernActivity from the follow tab's
 * tvConcernCount. It checks both users are listed, then taps one row's follow control and waits
 * until the server no longer records the guest following u3.
 */
package com.yixia.miaokan.activity;

import android.view.View;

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

/** The users one follows, from the follow tab, and unfollowing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyConcernActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void listsFollowedUsersAndUnfollows() throws Exception {
        main = new MainScreen();
        YixiaState.get().follow(YixiaState.GUEST, "u3");
        YixiaState.get().follow(YixiaState.GUEST, "u5");
        YixiaApp.click(main.activity, R.id.tvSecondTab);
        MyConcernActivity followed = YixiaApp.open(main.activity, R.id.tvConcernCount);

        YixiaApp.shown(followed, "Li Na");
        // The name's parent is the row. Its rlConcernContainer is clicked, and the wait below
        // checks on the server that u3 is unfollowed.
        View row = (View) YixiaApp.shown(followed, "Chen Mo").getParent();
        row.findViewById(R.id.rlConcernContainer).performClick();
        Loop.until(() -> !YixiaState.get().follows(YixiaState.GUEST, "u3"));
    }
}
