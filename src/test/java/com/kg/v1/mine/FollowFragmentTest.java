package com.kg.v1.mine;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.daldevik.simpleplayer.PlayerApplication;
import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.FriendVideoCardItemImpl;
import com.kg.v1.index.base.OuterSquarePlayFragment;
import com.kg.v1.pulltorefresh.PullToRefreshListView;
import com.kg.v1.user.UserSession;
import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.junit.Assert.assertEquals;

/**
 * Job K4: a user who follows nobody gets recommended users in the follow tab; two of them picked
 * and followed, the tab shows their videos; a tap on one plays it in place in the tab's float player.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        StubServer.start().reset();
        KgProcess.initData();
        PlayerApplication.intImageLoader(); // as WelcomeActivity starts it
        UserSession.getInstance().setUserId("u1");
        UserSession.getInstance().setLoggedIn(true);
    }

    private Fragment tab() {
        return main.getSupportFragmentManager().findFragmentByTag("follow");
    }

    private Set<String> authorsShown() {
        Set<String> authors = new HashSet<>();
        if (tab().getView().findViewById(R.id.list_view) instanceof PullToRefreshListView) {
            ListAdapter cards = ((PullToRefreshListView) tab().getView().findViewById(R.id.list_view)).getRefreshableView().getAdapter();
            for (int i = 0; cards != null && i < cards.getCount(); i++) {
                if (cards.getItem(i) instanceof CardDataItem && ((CardDataItem) cards.getItem(i)).getCardType() == CardType.FriendVideo) {
                    authors.add(((CardDataItem) cards.getItem(i)).getFeedItem().getUser().getUserId());
                }
            }
        }
        return authors;
    }

    private View firstVideoCard() {
        ListView list = ((PullToRefreshListView) tab().getView().findViewById(R.id.list_view)).getRefreshableView();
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
        Loop.until(() -> tab().getView() != null && tab().getView().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) tab().getView().findViewById(R.id.recycler_view)).getChildCount() >= 2);

        RecyclerView grid = (RecyclerView) tab().getView().findViewById(R.id.recycler_view);
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.add_follow_img).performClick();
            picked.add(((CardItemView) grid.getChildAt(i)).getCardDataItem().getUser().getUserId());
        }
        tab().getView().findViewById(R.id.select_follower_txt).performClick();

        Set<String> withVideos = new HashSet<>();
        for (KgState.Video v : KgState.get().videos.values()) {
            if (picked.contains(v.author)) {
                withVideos.add(v.author);
            }
        }
        Loop.until(() -> authorsShown().equals(withVideos));
        assertEquals(2, withVideos.size());

        Loop.until(() -> firstVideoCard() != null);
        View card = firstVideoCard();
        card.findViewById(R.id.friend_video_area_layout).performClick();
        OuterSquarePlayFragment player = (OuterSquarePlayFragment) tab().getChildFragmentManager().findFragmentByTag("float_play_fragment_impl");
        assertEquals(((CardItemView) card).getCardDataItem().getFeedItem().getVideo().getVideoId(), player.getCurrentPlayVideoId());
    }
}
