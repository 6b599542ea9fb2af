/*
 * Logs in as u1 on a MainScreen and records two likes in YixiaState. It then opens
 * LikedVideoActivity from the third tab and checks that both liked videos' titles are shown.
 */
package com.yixia.miaokan.activity;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.YixiaState;
import testutil.YixiaApp;

/** The videos the signed-in user liked, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LikedVideoActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void listsTheUsersLikes() throws Exception {
        main = new MainScreen();
        YixiaApp.login("u1");
        // The likes are stored on the server before the screen opens, so the screen's first load
        // already returns them.
        YixiaState.get().like("u1", "v3", true);
        YixiaState.get().like("u1", "v7", true);
        YixiaApp.click(main.activity, R.id.tvThridTab);
        LikedVideoActivity liked = YixiaApp.open(main.activity, R.id.civLikeVideo);

        YixiaApp.shown(liked, "Red carpet moments");
        YixiaApp.shown(liked, "Rain on the lake");
    }
}
