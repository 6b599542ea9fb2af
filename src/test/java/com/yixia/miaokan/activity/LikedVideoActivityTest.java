package com.yixia.miaokan.activity;

import com.yixia.miaokan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.YixiaState;
import testutil.YixiaApp;

/** Job Y12: the videos the signed-in user liked, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LikedVideoActivityTest {

    @Test
    public void listsTheUsersLikes() throws Exception {
        YixiaApp.server();
        YixiaApp.login("u1");
        YixiaState.get().like("u1", "v3", true);
        YixiaState.get().like("u1", "v7", true);
        LikedVideoActivity liked = YixiaApp.open(YixiaApp.main(2), R.id.civLikeVideo);

        YixiaApp.shown(liked, "Red carpet moments");
        YixiaApp.shown(liked, "Rain on the lake");
    }
}
