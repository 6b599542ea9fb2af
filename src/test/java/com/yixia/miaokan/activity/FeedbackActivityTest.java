package com.yixia.miaokan.activity;

import android.widget.EditText;

import com.yixia.miaokan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.YixiaState;
import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job Y25: feedback from the mine tab, and feedback with no text, which is not sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendsFeedbackAndCloses() throws Exception {
        YixiaApp.server();
        FeedbackActivity feedback = YixiaApp.open(YixiaApp.main(2), R.id.civFeedback);
        ((EditText) feedback.findViewById(R.id.edit_view)).setText("Videos stall on start");
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("13800000009");

        feedback.findViewById(R.id.tvHeaderRight).performClick();
        Loop.until(feedback::isFinishing);
        assertArrayEquals(new String[]{YixiaState.GUEST, "13800000009", "Videos stall on start"},
                YixiaState.get().feedback.get(0));
    }

    @Test
    public void feedbackWithoutTextIsNotSent() throws Exception {
        StubServer server = YixiaApp.server();
        FeedbackActivity feedback = YixiaApp.open(YixiaApp.main(2), R.id.civFeedback);
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("13800000009");

        feedback.findViewById(R.id.tvHeaderRight).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("POST /1/user/feedback.json"));
    }
}
