package com.yixia.miaokan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;
import com.yixia.miaokan.fragment.ConcernFragment;
import com.yixia.miaokan.fragment.IndexFragment;
import com.yixia.miaokan.fragment.MineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    private Fragment shownTab() {
        return main.activity.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
    }

    /** The bottom bar switches tabs, a second tap on the index tab refreshes its feed, two backs exit. */
    @Test
    public void tabsSwitchRepeatTapRefreshesAndTwoBacksExit() throws Exception {
        main = new MainScreen();
        Loop.until(() -> shownTab() instanceof IndexFragment && main.requests("/1/user/feed.json") == 1);

        main.tap(main.view(R.id.tvSecondTab));
        assertTrue(shownTab() instanceof ConcernFragment);
        main.tap(main.view(R.id.tvThridTab));
        assertTrue(shownTab() instanceof MineFragment);
        assertTrue(main.view(R.id.tvThridTab).isSelected());
        main.tap(main.view(R.id.tvFirstTab));
        assertTrue(shownTab() instanceof IndexFragment);

        Loop.runFor(1000); // a refresh is taken again a second after the last one ended
        main.tap(main.view(R.id.tvFirstTab));
        Loop.until(() -> main.requests("/1/user/feed.json") == 2);

        main.activity.onBackPressed();
        assertFalse(main.activity.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.activity.onBackPressed();
        assertTrue(main.activity.isFinishing());
    }

    private Intent launchedWith(String key, String value) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("category_key", key);
        extras.putString("value", value);
        main = new MainScreen(new Intent().putExtras(extras));
        Loop.runFor(200);
        return shadowOf(main.activity).getNextStartedActivity();
    }

    /** A launch with category_key goes on: suid to the user's page, url to the web page, scid to the detail. */
    @Test
    public void launchExtrasRoute() throws Exception {
        Intent started = launchedWith("suid", "u2");
        assertEquals(PersonalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u2", started.getStringExtra("suid"));
        main.close();

        started = launchedWith("url", "http://127.0.0.1:18321/yixia/img/cover/v1.png");
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18321/yixia/img/cover/v1.png", started.getStringExtra("url"));
        main.close();

        assertEquals(null, launchedWith("scid", "v1"));
        assertTrue(main.activity.videoDetailIsShowing());
    }

    /**
     * When the screen comes on, the follow tab shows a badge for new videos of followed users;
     * visiting the tab clears it, on the server too.
     */
    @Test
    public void followBadgeShowsOnScreenOnAndClearsOnVisit() throws Exception {
        main = new MainScreen();
        YixiaState.get().follow(YixiaState.GUEST, "u2");
        View badge = main.view(R.id.vSecondTabMsg);

        main.activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Loop.until(() -> badge.getVisibility() == View.VISIBLE);

        main.tap(main.view(R.id.tvSecondTab));
        assertEquals(View.GONE, badge.getVisibility());
        main.tap(main.view(R.id.tvFirstTab));
        Loop.until(() -> main.requests("/1/message/remind.json") == 2);
        main.activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Loop.until(() -> main.requests("/1/message/remind.json") == 3);
        Loop.runFor(300);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
