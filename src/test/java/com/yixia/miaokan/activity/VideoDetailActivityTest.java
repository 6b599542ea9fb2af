package com.yixia.miaokan.activity;

import android.widget.EditText;

import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.YixiaState;
import testutil.YixiaApp;

import static org.junit.Assert.assertEquals;

/** Job Y29: VideoDetailActivity, started by its explicit intent, shows a video and comments it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoDetailActivityTest {
    private ActivityController<VideoDetailActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    @Test
    public void showsTheVideoAndPostsAComment() throws Exception {
        StubServer.start().reset();
        YixiaApp.login("u1");
        screen = YixiaApp.start(VideoDetailActivity.class, "scid", "v3");
        VideoDetailActivity detail = screen.get();

        YixiaApp.shown(detail, "Rain on the lake");
        YixiaApp.shown(detail, "Mountain sunrise");
        YixiaApp.click(detail, R.id.tvCommentPlaceholder);
        ((EditText) detail.findViewById(R.id.etComment)).setText("Lovely rain");
        detail.findViewById(R.id.btnSendCommend).performClick();

        YixiaApp.shown(detail, "Lovely rain");
        YixiaState.Comment posted = YixiaState.get().comments.get(YixiaState.get().comments.size() - 1);
        assertEquals("v3 u1 Lovely rain", posted.video + " " + posted.user + " " + posted.text);
    }
}
