/*
 * Checks the follow recommendations for a signed-out guest. It opens the follow tab and the
 * recommendation list, taps the follow control on the "Wang Fei" row, and waits for the server to
 * record the follow.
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

/** Users to follow, from the follow tab of one who follows nobody, and following one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecommendConcernActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void listsUsersAndFollowsOne() throws Exception {
        main = new MainScreen();
        // Without a sign-in, the follow tab belongs to the guest, who follows nobody on a freshly
        // seeded server.
        YixiaApp.click(main.activity, R.id.tvSecondTab);
        RecommendConcernActivity recommend = YixiaApp.open(main.activity, R.id.tvFindMoreRecommendConcern);

        // The name's parent is the row, so the follow container is looked up in that row rather
        // than in the whole list.
        View row = (View) YixiaApp.shown(recommend, "Wang Fei").getParent();
        row.findViewById(R.id.rlConcernContainer).performClick();
        // The follow reaches the server asynchronously, so the test polls until GUEST follows u4.
        Loop.until(() -> YixiaState.get().follows(YixiaState.GUEST, "u4"));
    }
}
