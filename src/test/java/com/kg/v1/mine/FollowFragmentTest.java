/*
 * Exercises the follow tab of MainActivity against the stub server, with user u1 signed in before
 * each test. The helpers read the tab through its fragment tag. authorsShown collects the authors
 * of the video cards in its list, and firstVideoCard finds the first laid-out video row. strip and
 * dots read the followed-user strip and its red dots, and commentRequests counts the comment-list
 * calls the server recorded. Each test builds MainActivity itself, so a test can change the
 * server's state before the first load.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.PlayerApplication;
import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.FriendVideoCardItemImpl;
import com.kg.v1.card.view.UserListCardItemView;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.index.base.OuterSquarePlayFragment;
import com.kg.v1.pulltorefresh.PullToRefreshCardItemView;
import com.kg.v1.pulltorefresh.PullToRefreshListView;
import com.kg.v1.user.UserSession;
import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static testutil.Screens.find;
import static testutil.Screens.next;

/**
 * A user who follows nobody gets recommended users in the follow tab; two of them picked
 * and followed, the tab shows their videos, the first playing by itself in the tab's float player.
 * A user who follows some sees them in the strip atop the feed, which leads to the followed users.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {

    /**
     * Built inside each test rather than in start, so a test can seed the server first.
     */
    private MainActivity main;

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        server.reset();
        KgProcess.initData();
        PlayerApplication.intImageLoader(); // as WelcomeActivity starts it
        UserSession.getInstance().setUserId("u1");
        UserSession.getInstance().setLoggedIn(true);
    }

    private Fragment tab() {
        // Null until the follow tab has been shown; callers click the tab and then poll.
        return main.getSupportFragmentManager().findFragmentByTag("follow");
    }

    private Set<String> authorsShown() {
        Set<String> authors = new HashSet<>();
        // Until the tab holds a pull-to-refresh list this returns an empty set, so it can be
        // polled while the tab changes its layout.
        if (tab().getView().findViewById(R.id.list_view) instanceof PullToRefreshListView) {
            ListAdapter cards = ((PullToRefreshListView) tab().getView().findViewById(R.id.list_view)).getRefreshableView().getAdapter();
            // A null adapter counts as no rows.
            for (int i = 0; cards != null && i < cards.getCount(); i++) {
                if (cards.getItem(i) instanceof CardDataItem && ((CardDataItem) cards.getItem(i)).getCardType() == CardType.FriendVideo) {
                    // Only FriendVideo cards count; other card types in the same list are skipped.
                    authors.add(((CardDataItem) cards.getItem(i)).getFeedItem().getUser().getUserId());
                }
            }
        }
        return authors;
    }

    private View firstVideoCard() {
        ListView list = ((PullToRefreshListView) tab().getView().findViewById(R.id.list_view)).getRefreshableView();
        // Searches only the rows currently laid out as children, so it returns null until the list
        // has drawn a video row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof FriendVideoCardItemImpl) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followsTwoRecommendedUsersAndShowsTheirVideos() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_follow).performClick();
        // Waits for the tab view, its recommended-user grid and at least two laid-out cells, since
        // the loop below clicks the first two.
        Loop.until(() -> tab().getView() != null && tab().getView().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) tab().getView().findViewById(R.id.recycler_view)).getChildCount() >= 2);

        RecyclerView grid = (RecyclerView) tab().getView().findViewById(R.id.recycler_view);
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.add_follow_img).performClick();
            // The picked ids are read from the clicked cells, so the expected authors follow
            // whatever order the server recommends in.
            picked.add(((CardItemView) grid.getChildAt(i)).getCardDataItem().getUser().getUserId());
        }
        tab().getView().findViewById(R.id.select_follower_txt).performClick();

        Set<String> withVideos = new HashSet<>();
        // The expected authors come from the server's seed: only picked users who have at least
        // one video.
        for (KgState.Video v : KgState.get().videos.values()) {
            if (picked.contains(v.author)) {
                withVideos.add(v.author);
            }
        }
        Loop.until(() -> authorsShown().equals(withVideos));
        // Checked after the wait, so a seed where a picked user had no videos fails here instead
        // of passing with fewer authors.
        assertEquals(2, withVideos.size());

        // the first video plays by itself, once: the player keeps to it without telling it again
        OuterSquarePlayFragment player = (OuterSquarePlayFragment) tab().getChildFragmentManager().findFragmentByTag("float_play_fragment_impl");
        Loop.until(() -> firstVideoCard() != null && player.isVideoPlaying());
        assertEquals(((CardItemView) firstVideoCard()).getCardDataItem().getFeedItem().getVideo().getVideoId(), player.getCurrentPlayVideoId());
        // Waits for the first comment-list request, then lets 500 ms pass and checks that no
        // second request was made.
        Loop.until(() -> commentRequests() == 1);
        Loop.runFor(500);
        assertEquals(1, commentRequests());
    }

    private long commentRequests() {
        // Counts every recorded request whose path ends with the comment-list path, including
        // requests made earlier in the same test since the reset in start.
        return server.requests().stream().filter(r -> r.endsWith("/kg/comment/list")).count();
    }

    private UserListCardItemView strip() {
        // The strip is a card inside the tab's list, found by its type rather than by an id.
        return find(tab().getView().findViewById(R.id.list_view), UserListCardItemView.class);
    }

    /** The users in the strip with a red dot (posted since last looked at). */
    private int dots() {
        RecyclerView users = (RecyclerView) strip().findViewById(R.id.subscribe_user_recycler_view);
        int dots = 0;
        for (int i = 0; i < users.getChildCount(); i++) {
            // Counts only laid-out rows of the strip.
            dots += users.getChildAt(i).findViewById(R.id.reddot_img).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return dots;
    }

    @Test
    public void theStripLeadsToTheFollowedUsersAndTheTabShowsNewFollowsWhenShownAgain() {
        // Follows are stored as follower>followee strings; u1 follows u2 and u3 before the
        // activity is built, so both appear in the strip with a dot each.
        KgState.get().follows.addAll(Arrays.asList("u1>u2", "u1>u3"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_follow).performClick();
        Loop.until(() -> tab().getView() != null && strip() != null && dots() == 2);

        // the strip's more button opens the followed users; a tap on one clears their dot, and
        // the other is unfollowed with their row's action
        strip().findViewById(R.id.subscribe_more).performClick();
        Activity followed = next(main, MineBaseActivity.class);
        // The followed-users list is found by type under its container.
        ListView users = find(followed.findViewById(R.id.kg_follow_user_list_view), ListView.class);
        // The second row must be a card view before the test clicks into it below.
        Loop.until(() -> users.getChildAt(1) instanceof PullToRefreshCardItemView);
        // Tapping the first user's row clears their dot, which the strip on the main screen shows
        // as one dot left.
        users.performItemClick(users.getChildAt(0), 0, 0);
        Loop.until(() -> dots() == 1);
        ((ViewGroup) ((ViewGroup) users.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
        // The unfollow toast marks the server call as done; after it only u1>u2 must remain.
        Loop.until(() -> main.getString(R.string.kg_tips_unfollow).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new HashSet<>(Arrays.asList("u1>u2")), KgState.get().follows);

        // a follow made in the player (v3 is Wang Fei's, u4)
        VideoInfo video = new VideoInfo();
        // Only the video id is set; the test waits below for the author's name to load into the
        // details.
        video.setVideoId("v3");
        FeedItem item = new FeedItem();
        item.setVideo(video);
        // Starts PlayerActivityV2 from main as a card tap would; next is then used to get the
        // started player.
        DefaultCardEventListener.playVideo(main, false, item);
        PlayerActivityV2 details = next(main, PlayerActivityV2.class);
        Loop.until(() -> "Wang Fei".contentEquals(((TextView) details.findViewById(R.id.user_info_name_tx)).getText()));
        details.findViewById(R.id.user_info_subscribe_tx_ly).performClick();
        // The follow toast names the author, which confirms the follow reached the server before
        // the tab is checked.
        Loop.until(() -> main.getString(R.string.kg_tips_follow_someone, "Wang Fei").equals(ShadowToast.getTextOfLatestToast()));

        // Switching to home and back shows the follow tab again, which must reload: u3 was
        // unfollowed and u4 followed, so the authors become u2 and u4.
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.main_tab_follow).performClick();
        Loop.until(() -> authorsShown().equals(new HashSet<>(Arrays.asList("u2", "u4"))));
    }
}
