package com.yixia.miaokan.fragment;

import android.view.View;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * HotFragment, shown as a tab of the MainActivity it was written for (started by its
 * explicit intent), shows the hot channel: the most played videos first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HotFragmentTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void showsTheMostPlayedVideos() throws Exception {
        main = new MainScreen();
        HotFragment hot = new HotFragment();
        main.activity.getSupportFragmentManager().beginTransaction().replace(R.id.tabcontent, hot).commitNow();

        Loop.until(() -> YixiaApp.text(hot.getView(), "Giggling twins") != null);
        View page = hot.getView();
        assertNotNull(YixiaApp.text(page, "Drum practice"));
        assertNotNull(YixiaApp.text(page, "热榜视频"));
        assertEquals(1, main.activity.hotPageState);
    }
}
