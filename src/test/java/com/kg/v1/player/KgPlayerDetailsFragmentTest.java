/*
 * Opens PlayerActivityV2 through DefaultCardEventListener.playVideo, as a card tap would, and
 * drives its details list against the stub server with u1 signed in. cards filters adapter items
 * by type, cardView builds the view for one card, and find and shows search the view tree for
 * visible text. comment finds a comment card by its text, and write opens the comment input dialog
 * and sends text. commentDetails and replies read the nested comment details fragment. Tests stop
 * and restart the server to cover failed requests and retries.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.PlayerApplication;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.comment.CommentDetailsFragment;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.model.VideoType;
import com.kg.v1.pulltorefresh.PullToRefreshListView;
import com.kg.v1.user.UserSession;
import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video opened as its card opens it plays in PlayerActivityV2, whose details show its
 * info, related videos and comments; its more sheet keeps it as a favourite; a comment is sent
 * and listed, a comment supported, and a comment's details opened and replied to.
 */
@RunWith(RobolectricTestRunner.class)
public class KgPlayerDetailsFragmentTest {

    /**
     * Reassigned when a test restarts the server, so the request log read later belongs to the
     * running server.
     */
    private StubServer server;
    private PlayerActivityV2 player;
    private ListView list;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        server.reset();
        KgProcess.initData();
        PlayerApplication.intImageLoader(); // as WelcomeActivity starts it
        UserSession.getInstance().setUserId("u1");
        UserSession.getInstance().setLoggedIn(true);
    }

    private void open(String videoId) {
        // A plain activity launches the player, so the intent captured next is exactly the one
        // playVideo builds.
        Activity home = Robolectric.setupActivity(Activity.class);
        VideoInfo video = new VideoInfo();
        video.setVideoId(videoId);
        FeedItem item = new FeedItem();
        item.setVideo(video);
        DefaultCardEventListener.playVideo(home, false, item);
        // The player is built from this captured intent, so it gets the same extras a real tap
        // would pass.
        Intent intent = shadowOf(home).getNextStartedActivity();
        player = Robolectric.buildActivity(PlayerActivityV2.class, intent).setup().get();
        list = (ListView) player.findViewById(R.id.player_details_refresh_list_view);
    }

    private List<CardDataItem> cards(CardType type) {
        List<CardDataItem> found = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not cards are skipped.
            Object o = adapter.getItem(i);
            if (o instanceof CardDataItem && ((CardDataItem) o).getCardType() == type) {
                found.add((CardDataItem) o);
            }
        }
        return found;
    }

    private View cardView(CardDataItem card) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == card) {
                // Builds a new view for the card's position rather than using a laid-out child, so
                // it works for rows off screen; clicks go to this new view.
                return adapter.getView(i, null, list);
            }
        }
        // Throws rather than returning null, so a missing card fails right here.
        throw new AssertionError("no view for " + card);
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown text view under {@code view} that says {@code text}, or null. */
    private static View find(View view, String text) {
        // A match must also be shown, so hidden views with the same text are skipped; the search
        // is depth first and returns the first hit.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private CardDataItem comment(String text) {
        for (CardDataItem c : cards(CardType.Comment)) {
            if (text.equals(c.getCommentBean().getContent())) {
                // Returns the first comment card whose text matches exactly.
                return c;
            }
        }
        return null;
    }

    private void write(View screen, String text) {
        screen.findViewById(R.id.comment_input_tx).performClick();
        // Clicking the field opens the input as a dialog, and the latest dialog is taken to be
        // that input.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.comment_input_et)).setText(text);
        dialog.findViewById(R.id.comment_send_tx).performClick();
    }

    @Test
    public void showsInfoRelatedAndCommentsThenTakesACommentAndASupport() {
        open("v1");
        Loop.until(() -> shows(player.getWindow().getDecorView(), "Mountain sunrise")
                && !cards(CardType.VideoRecommend).isEmpty() && comment("Beautiful view!") != null);

        player.findViewById(R.id.player_more_img).performClick(); // the more sheet: favourite
        ShadowDialog.getLatestDialog().findViewById(R.id.collect_operate).performClick();
        // Waits for the favourite toast, then checks that the server recorded u1's like of v1.
        Loop.until(() -> "已添加到稍后观看".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(KgState.get().likes.contains("u1>v1"));

        write(player.getWindow().getDecorView(), "Lovely light");
        Loop.until(() -> comment("Lovely light") != null);

        CardDataItem first = comment("Beautiful view!");
        // The count is read before the tap, so the check holds whatever count the seed starts
        // with.
        int supports = first.getCommentBean().getSupportCount();
        cardView(first).findViewById(R.id.comment_support_tx).performClick();
        Loop.until(() -> server.requests().stream().anyMatch(r -> r.contains("/kg/comment/support")));
        // first was fetched before the click, so this shows the support updated the same card
        // object in place.
        assertEquals(supports + 1, first.getCommentBean().getSupportCount());

        cardView(first).performClick();
        Loop.until(() -> commentDetails() != null && commentDetails().isVisible() // the details loaded:
                && shows(commentDetails().getView(), "Beautiful view!")); // before, a reply is dropped
        write(commentDetails().getView(), "Thanks");
        // Waits both for the reply in the details list and for the server to store it under the
        // parent comment's id.
        Loop.until(() -> replies().contains("Thanks") && KgState.get().comments.stream()
                .anyMatch(c -> "Thanks".equals(c.text) && first.getCommentBean().getCmtId().equals(c.parent)));

        StubServer.stop(); // a reply that can't be sent is not listed as sent
        write(commentDetails().getView(), "Thanks again");
        Loop.until(() -> "评论发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // Checked after the failure toast, so the list has had its chance to update.
        assertFalse(replies().contains("Thanks again"));
    }

    @Test
    public void offersARetryWhenTheCommentsFailRefusesAnEmptyCommentAndKeepsAnUnsentOne() throws Exception {
        // Stopped before opening, so the first details load fails and shows the retry text.
        StubServer.stop();
        open("v1");
        String failed = player.getString(R.string.tip_fetch_net_data_fail);
        Loop.until(() -> shows(player.getWindow().getDecorView(), failed));

        // The field is reassigned so the request checks below read the restarted server's log.
        server = StubServer.start();
        // Clicking the visible failure text retries the load.
        find(player.getWindow().getDecorView(), failed).performClick();
        Loop.until(() -> comment("Beautiful view!") != null);

        Loop.runFor(250); // the details take no second tap within 200 ms
        write(player.getWindow().getDecorView(), "   ");
        // Whitespace-only text must not be sent: after 300 ms the dialog is still open and the
        // server has no send request.
        Loop.runFor(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/kg/comment/send")));

        StubServer.stop(); // a comment that can't be sent stays in its input
        write(player.getWindow().getDecorView(), "Lovely light");
        Loop.until(() -> "评论发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The unsent text is still in the input.
        assertEquals("Lovely light", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_input_et)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss(); // nor is it lost when the input closes and opens again
        // Lets the 200 ms guard pass before the field is tapped again.
        Loop.runFor(250);
        player.findViewById(R.id.comment_input_tx).performClick();
        assertEquals("Lovely light", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_input_et)).getText().toString());
    }

    @Test
    public void offersARetryWhenTheVideoFailsToLoad() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoModel video = new VideoModel(VideoType.OnlineVideo);
        video.setVideoId("v1");
        // The play URL points at the stub server's file path for v1; the page actually loaded into
        // the web view is read back below rather than assumed.
        video.setPlayUrl(server.base() + "/kg/video/file/v1.mp4");
        player = Robolectric.buildActivity(PlayerActivityV2.class,
                new Intent().putExtra(PlayerActivityV2.EXTRA_VIDEO, video)).setup().get();
        WebView web = (WebView) player.findViewById(R.id.player_web_view);
        UiPlayerTipLayer tips = (UiPlayerTipLayer) player.findViewById(R.id.player_tip_layer);
        String page = shadowOf(web).getLastLoadedUrl();
        // Right after setup, the player has loaded its page and shows the loading tip.
        assertEquals(UiPlayerTipLayer.TipType.Loading, tips.getCurrentTipLayerType());

        // The error is delivered through the web view client directly, with the loaded page as the
        // failing URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", page);
        assertEquals(UiPlayerTipLayer.TipType.ErrorRetry, tips.getCurrentTipLayerType());
        // Loading a blank page first shows that the retry really reloads the original page, rather
        // than leaving the last URL as it was.
        web.loadUrl("about:blank");
        tips.findViewById(R.id.tip_retry_tx).performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    private CommentDetailsFragment commentDetails() {
        // The details fragment lives under this tag in the child manager of the fragment in the
        // details container; it is null until opened.
        return (CommentDetailsFragment) player.getSupportFragmentManager().findFragmentById(R.id.player_details_container)
                .getChildFragmentManager().findFragmentByTag("CommentDetailFragmentInPlayerDetails");
    }

    /** The replies listed in the open comment details. */
    private List<String> replies() {
        List<String> texts = new ArrayList<>();
        // Empty when the details are not open and visible, so it can be polled.
        if (commentDetails() != null && commentDetails().isVisible()) {
            ListView details = ((PullToRefreshListView) commentDetails().getView()
                    .findViewById(R.id.comment_details_list_view)).getRefreshableView();
            for (int i = 0; i < details.getAdapter().getCount(); i++) {
                Object o = details.getAdapter().getItem(i);
                // Only cards with a reply are collected; other items in the list are skipped.
                if (o instanceof CardDataItem && ((CardDataItem) o).getCommentReply() != null) {
                    texts.add(((CardDataItem) o).getCommentReply().getContent());
                }
            }
        }
        return texts;
    }
}
