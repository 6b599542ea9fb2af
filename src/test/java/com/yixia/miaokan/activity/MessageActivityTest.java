/*
 * Logs in as u2, records a like by u3 on v1 in YixiaState, and opens MessageActivity from the
 * third tab. It checks the new-like summary and taps a comment row, expecting one alert_update
 * request. It then taps the title to switch to the likes and checks that entry.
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

/** Messages from the mine tab: comments others left (marked read on tap), then the likes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MessageActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void commentsMarkedReadThenLikes() throws Exception {
        main = new MainScreen();
        YixiaApp.login("u2");
        // This like is recorded before the messages screen opens, ahead of the 1条新的赞 summary
        // checked below.
        YixiaState.get().like("u3", "v1", true);
        YixiaApp.click(main.activity, R.id.tvThridTab);
        MessageActivity messages = YixiaApp.open(main.activity, R.id.civMessage);

        YixiaApp.shown(messages, "1条新的赞");
        ((View) YixiaApp.shown(messages, "Where is this?").getParent().getParent()).performClick();
        // Exactly one alert_update request shows the tap on the comment row was sent to the
        // server.
        Loop.until(() -> main.requests("/2/comment/alert_update.json") == 1);

        // The title_layout click comes before the 赞了你的评论 entry is checked.
        messages.findViewById(R.id.title_layout).performClick();
        YixiaApp.shown(messages, "赞了你的评论");
        YixiaApp.shown(messages, "Chen Mo");
    }
}
