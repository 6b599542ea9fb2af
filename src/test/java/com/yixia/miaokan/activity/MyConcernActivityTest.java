package com.yixia.miaokan.activity;

import android.view.View;

import com.yixia.miaokan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.YixiaState;
import testutil.Loop;
import testutil.YixiaApp;

/** Job Y14: the users one follows, from the follow tab, and unfollowing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyConcernActivityTest {

    @Test
    public void listsFollowedUsersAndUnfollows() throws Exception {
        YixiaApp.server();
        YixiaState.get().follow(YixiaState.GUEST, "u3");
        YixiaState.get().follow(YixiaState.GUEST, "u5");
        MyConcernActivity followed = YixiaApp.open(YixiaApp.main(1), R.id.tvConcernCount);

        YixiaApp.shown(followed, "Li Na");
        View row = (View) YixiaApp.shown(followed, "Chen Mo").getParent();
        row.findViewById(R.id.rlConcernContainer).performClick();
        Loop.until(() -> !YixiaState.get().follows(YixiaState.GUEST, "u3"));
    }
}
