/*
 * Drives the follow tab on a freshly started main screen with the stub server behind it. It picks
 * two users from the suggestion grid, follows both with one tap, and checks that the server's
 * guest follows them. It then checks that the tab swaps the grid for an avatar strip and a feed of
 * those users' videos.
 */
package com.yixia.miaokan.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The follow tab. */
@RunWith(RobolectricTestRunner.class)
public class ConcernFragmentTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    /**
     * Following nobody, the tab offers a grid of users; two picked are followed in one go, and the
     * tab turns to their avatars over their videos.
     */
    @Test
    public void followTwoFromTheGridThenSeeTheirVideos() throws Exception {
        main = new MainScreen();
        main.tap(main.view(R.id.tvSecondTab));
        RecyclerView grid = main.view(R.id.recommenConcernRecycler);
        // Waits for six adapter items and also six laid-out children, because getChildAt(0) and
        // getChildAt(1) below need real row views.
        Loop.until(() -> grid.getAdapter().getItemCount() == 6 && grid.getChildCount() == 6);
        View follow = main.view(R.id.btnAddMultipleConcern);
        // The follow button stays disabled until at least one user is picked.
        assertFalse(follow.isEnabled());

        main.tap(grid.getChildAt(0).findViewById(R.id.rlConcernContainer));
        main.tap(grid.getChildAt(1).findViewById(R.id.rlConcernContainer));
        assertTrue(follow.isEnabled());
        main.tap(follow);
        Loop.until(() -> YixiaState.get().followed(YixiaState.GUEST).size() == 2);

        LinearLayout strip = main.view(R.id.llConcernContainer);
        Loop.until(() -> strip.getChildCount() == 3); // two avatars and the trailing spacer
        RecyclerView feed = main.view(R.id.iRecyclerView);
        // Counts the server's videos whose author the guest now follows; the count is copied into
        // the effectively final expected so the lambda below can use it.
        int videos = 0;
        for (YixiaState.Video v : YixiaState.get().videos) {
            videos += YixiaState.get().follows(YixiaState.GUEST, v.author) ? 1 : 0;
        }
        int expected = videos;
        // The test expects the adapter to hold four items besides the videos, so five followed
        // videos would give a count of 9.
        Loop.until(() -> feed.getVisibility() == View.VISIBLE && feed.getAdapter().getItemCount() - 4 == expected);
        assertEquals(View.INVISIBLE, main.view(R.id.llUnConcernContainer).getVisibility());
        assertEquals(View.VISIBLE, main.view(R.id.right_btn).getVisibility()); // the header's button to find more
    }
}
