/*
 * Tests FeedbackActivity, opened from the third tab of a MainScreen that close() shuts after each
 * test. The first test sends text and a contact and expects the server to record the guest id, the
 * contact and the text. The second leaves the text empty and expects a toast and no request to the
 * feedback endpoint.
 */
package com.yixia.miaokan.activity;

import android.widget.EditText;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Feedback from the mine tab, and feedback with no text, which is not sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Created inside open(), so close() depends on every test having called open first.
     */
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    private FeedbackActivity open() throws Exception {
        main = new MainScreen();
        // The third tab is selected before civFeedback is clicked to open the feedback screen.
        YixiaApp.click(main.activity, R.id.tvThridTab);
        return YixiaApp.open(main.activity, R.id.civFeedback);
    }

    @Test
    public void sendsFeedbackAndCloses() throws Exception {
        FeedbackActivity feedback = open();
        ((EditText) feedback.findViewById(R.id.edit_view)).setText("Videos stall on start");
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("13800000009");

        feedback.findViewById(R.id.right_btn).performClick();
        Loop.until(feedback::isFinishing);
        // No login happens, so the sender recorded is YixiaState.GUEST. The recorded array is
        // ordered sender, contact, text.
        assertArrayEquals(new String[]{YixiaState.GUEST, "13800000009", "Videos stall on start"},
                YixiaState.get().feedback.get(0));
    }

    @Test
    public void feedbackWithoutTextIsNotSent() throws Exception {
        FeedbackActivity feedback = open();
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("13800000009");

        feedback.findViewById(R.id.right_btn).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // A request count of zero for the feedback path shows the empty text was stopped before
        // any network call.
        assertEquals(0, main.requests("/1/user/feedback.json"));
    }
}
