/*
 * Tests the share sheet opened from the first feed card of MainActivity. `openSheet` waits until
 * the newest video's title appears, taps share, and builds ShareActivity from the intent the main
 * activity started. The sheet therefore receives exactly the extras the app passed. The tests
 * cover copying the link, marking a video as not interesting (which removes its card from the
 * feed), and a WeChat share result closing the sheet. `close` destroys the sheet before the main
 * screen.
 */
package com.yixia.miaokan.activity;

import android.content.ClipboardManager;
import android.content.Context;

import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.POEventBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet, opened from the share button of the first card of MainActivity's feed. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private MainScreen main;
    /**
     * The controller is kept so that `close()` can pause, stop and destroy the sheet.
     */
    private ActivityController<ShareActivity> sheetController;
    private ShareActivity sheet;
    private YixiaState state;
    /** The first card's video: the newest one. */
    private YixiaState.Video video;

    @Before
    public void openSheet() throws Exception {
        main = new MainScreen();
        state = YixiaState.get();
        video = state.videos.get(0);
        // Share is tapped only once the card's title is shown, so `tvShare` belongs to a loaded
        // card.
        Loop.until(() -> VideoDetailTest.shown(main.activity.getWindow().getDecorView(), video.title) != null);
        main.view(R.id.tvShare).performClick();
        // Robolectric records the started intent but launches nothing, so the sheet is built from
        // that intent here.
        sheetController = Robolectric.buildActivity(ShareActivity.class, shadowOf(main.activity).getNextStartedActivity()).setup();
        sheet = sheetController.get();
    }

    @After
    public void close() {
        sheetController.pause().stop().destroy();
        main.close();
    }

    @Test
    public void copyLinkPutsTheVideoLinkOnTheClipboard() {
        sheet.findViewById(R.id.share_dialog_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must be the share_video_url string with the video id appended. If the string
        // were S, the clip would be S followed by `video.id`.
        assertEquals(UIUtils.getString(R.string.share_video_url) + video.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notInterestedRemovesTheCard() {
        sheet.findViewById(R.id.share_dialog_ignore).performClick();
        Loop.until(() -> sheet.isFinishing());
        // The not-interested mark must reach the server for GUEST and this video.
        assertTrue(state.disinclined(YixiaState.GUEST, video.id));
        Loop.until(() -> VideoDetailTest.shown(main.activity.getWindow().getDecorView(), video.title) == null);
        // Once the card is gone, the second video's title must still be shown, so only the one
        // card was removed.
        assertNotNull(VideoDetailTest.shown(main.activity.getWindow().getDecorView(), state.videos.get(1).title));
    }

    /** WeChat's answer to a share (posted as POEventBus 305 ok, 306 failed, 307 cancelled) closes the sheet. */
    @Test
    public void weChatShareResultClosesTheSheet() {
        // No wait follows the post, so the sheet handles the event within `post()` on this thread.
        EventBus.getDefault().post(new POEventBus(306, null));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }
}
