package com.yixia.miaokan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;
import com.yixia.miaokan.fragment.FragmentFactory;
import com.yixia.miaokan.fragment.RecommendFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yixia.miaokan.fragment.RecommendFragmentTest.card;
import static com.yixia.miaokan.fragment.RecommendFragmentTest.cards;
import static org.robolectric.Shadows.shadowOf;

/** The video detail overlay and watch reporting, from MainActivity's feed. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private MainScreen main;
    private YixiaState state;

    @After
    public void close() {
        main.close();
    }

    /** Signs user in as LoginActivity leaves it: the account with a token the server issued. */
    static void signIn(String user) {
        SharePreferenceUtils.putString("ACCOUNT_INFO", "{\"status\":200,\"result\":{\"suid\":\"" + user
                + "\",\"token\":\"" + YixiaState.get().login(user) + "\"}}");
    }

    /** MainActivity with its feed shown; the first card opened in the detail overlay. */
    private MainActivity openFirstCard() throws Exception {
        main = new MainScreen();
        state = YixiaState.get();
        Loop.until(() -> main.view(R.id.llVideoContainer) != null);
        main.view(R.id.llVideoContainer).performClick();
        // the comments' first page is in (its end shows under them): an answer that came later would replace them
        Loop.until(() -> main.requests("/2/comment/comment_list.json") == 1 && ((IRecyclerView) main.view(R.id.iRecyclerViewV))
                .getLoadMoreFooterView().getVisibility() == View.VISIBLE);
        return main.activity;
    }

    /** The shown TextView under root with exactly this text, or null. */
    static TextView shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws a frame, as the screen would (the host draws none by itself): animations of views step on. */
    static <A extends android.app.Activity> A drawn(A activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity;
    }

    /** A finger's swipe across most of the view, left to right. */
    private static void swipeRight(View view) {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * view.getWidth() / 13, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10 + 10 * view.getWidth() / 13, y, 0));
    }

    private static View row(TextView content) {
        View v = content;
        while (v.findViewById(R.id.tvDelete) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void postedCommentIsListedLikedAndDeleted() throws Exception {
        MainActivity detail = openFirstCard();
        signIn("u1");
        String scid = detail.channelV.scid;
        String after = String.valueOf(state.commentCount(scid) + 1);
        main.tap(main.view(R.id.tvCommentPlaceholderV));
        main.<EditText>view(R.id.etCommentV).setText("What a clip");
        main.view(R.id.btnSendCommendV).performClick();
        TextView commentCount = main.view(R.id.tvCommnetCountV);
        Loop.until(() -> after.equals(commentCount.getText().toString()));
        main.tap(commentCount); // scrolls to the comments
        View list = main.view(R.id.iRecyclerViewV);
        Loop.until(() -> shown(list, "What a clip") != null);
        YixiaState.Comment posted = state.comments.get(state.comments.size() - 1);
        assertEquals(scid, posted.video);
        assertEquals("u1", posted.user);

        View row = row(shown(list, "What a clip"));
        row.findViewById(R.id.tvPraise).performClick();
        Loop.until(() -> state.commentLikes.containsKey(posted.id));
        assertEquals(Collections.singleton("u1"), state.commentLikes.get(posted.id));
        assertEquals("1", ((TextView) row.findViewById(R.id.tvPraise)).getText().toString());

        row.findViewById(R.id.tvDelete).performClick();
        confirm();
        Loop.until(() -> shown(list, "What a clip") == null);
        assertNull(state.comment(posted.id));
    }

    /** A like in the overlay shows, once it is swiped away, on its own card, not on another of the same owner. */
    @Test
    public void aLikeReachesTheCardOfItsVideo() throws Exception {
        main = new MainScreen();
        state = YixiaState.get();
        RecommendFragment feed = (RecommendFragment) FragmentFactory.createFragment("recommend");
        Loop.until(() -> cards(feed) == 8);
        String likes = ((TextView) card(feed, 0, R.id.tvPraise)).getText().toString(); // v20 by u3, and v14 by u3 the seventh
        main.tap(card(feed, 6, R.id.llVideoContainer));
        Loop.until(() -> main.activity.channelV != null && "v14".equals(main.activity.channelV.scid));
        main.tap(main.view(R.id.tvLikeCountV));
        Loop.until(() -> state.liked(YixiaState.GUEST, "v14"));
        swipeRight(main.view(BaseVideoDetailActivity.VIDEO_DETAIL_CONTAINER_ID));
        Loop.until(() -> !drawn(main.activity).videoDetailIsShowing());
        assertTrue(card(feed, 6, R.id.tvPraise).isSelected());
        assertFalse(card(feed, 0, R.id.tvPraise).isSelected());
        assertEquals(likes, ((TextView) card(feed, 0, R.id.tvPraise)).getText().toString());
    }

    /** Send asks a signed-out user to log in, and resends once they did; blank text is refused. */
    @Test
    public void blankCommentIsRefusedAfterTheLoginGate() throws Exception {
        MainActivity detail = openFirstCard();
        int before = state.commentCount(detail.channelV.scid);
        main.tap(main.view(R.id.tvCommentPlaceholderV));
        main.<EditText>view(R.id.etCommentV).setText("   ");
        main.view(R.id.btnSendCommendV).performClick();
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn("u1");
        shadowOf(detail).receiveResult(login, android.app.Activity.RESULT_OK, null);
        Loop.runFor(300);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.requests("/2/comment/comment_post.json"));
        assertEquals(before, state.commentCount(detail.channelV.scid));
    }

    /** A video the server does not know: the overlay says so and offers a retry. */
    @Test
    public void failedVideoRequestShowsTheRetryImage() throws Exception {
        main = new MainScreen(new Intent().putExtra("category_key", "scid").putExtra("value", "gone"));
        Loop.until(() -> UIUtils.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.activity.videoDetailIsShowing());
        assertTrue(main.view(R.id.ivDetailStatusV).isShown());
        main.view(R.id.ivDetailStatusV).performClick();
        Loop.until(() -> main.requests("/1/video/info.json") == 2);
        assertEquals(0, main.requests("/2/comment/comment_list.json"));
    }

    /**
     * A play is reported when it starts; swiping the overlay away reports the time watched to
     * the history; opening the video again goes on from there.
     */
    @Test
    public void playIsReportedAndResumedWhereItStopped() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        MainActivity detail = openFirstCard();
        String scid = detail.channelV.scid;
        Loop.until(() -> state.video(scid).plays == detail.channelV.stat.vcnt + 1); // the server logs a request before it is handled
        assertTrue(GSYVideoManager.instance().getPlayUrl().startsWith(UIUtils.getString(R.string.server_host) + "/stream/" + scid));

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        swipeRight(main.view(BaseVideoDetailActivity.VIDEO_DETAIL_CONTAINER_ID));
        Loop.until(() -> !drawn(detail).videoDetailIsShowing());
        Loop.until(() -> state.watchHistory(YixiaState.GUEST).contains(scid));
        long watched = state.history.get(YixiaState.GUEST).get(scid);
        assertTrue("watched " + watched, watched >= 6000);

        Loop.runFor(1100); // the card takes one tap a second
        main.view(R.id.llVideoContainer).performClick();
        Loop.until(() -> main.requests("/1/video/play.json") == 2);
        assertTrue(GSYVideoManager.instance().getMediaPlayer().getCurrentPosition() >= watched);
    }
}
