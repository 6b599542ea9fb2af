/*
 * Tests the main screen as a returning user reaches it from the splash, against the seeded stub
 * server. The helpers below reach into the home tab's ViewPager, the current category's card list
 * and the floating player. Each test reads them again after waits, because pages and rows are
 * created asynchronously. The tests cover tab switching and state restore, retrying failed
 * categories, load-more and refresh, in-place playback, and the kept page shown offline.
 */
package com.kg.v1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.databases.model.AcosEventModel;
import com.kg.v1.index.IndexPager;
import com.kg.v1.index.base.BasePageFragmentV2;
import com.kg.v1.index.base.OuterSquarePlayFragment;
import com.kg.v1.index.pager.MainPagerAdapter;
import com.kg.v1.mine.MineHomeFragment;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.pulltorefresh.PullToRefreshListView;
import com.kg.v1.view.Tips;
import com.lanveto.player.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and the home tab's category feeds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Restarts and reseeds the stub server and the app's data, so each test starts from the
        // same seeds.
        Splash.reset();
    }

    private static IndexPager home(MainActivity main) {
        return (IndexPager) Splash.home(main);
    }

    private static BasePageFragmentV2 page(MainActivity main, int index) {
        // getCurrent may return null before the page is created, so callers check for null inside
        // Loop.until.
        ViewPager pager = (ViewPager) home(main).getView().findViewById(R.id.main_viewpager);
        return (BasePageFragmentV2) ((MainPagerAdapter) pager.getAdapter()).getCurrent(index);
    }

    private static CardAdapter cards(BasePageFragmentV2 page) {
        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.player_square_widget_refresh_list_view);
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the
        // CardAdapter has to be unwrapped.
        return (CardAdapter) ((android.widget.HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(CardAdapter cards) {
        List<String> titles = new ArrayList<>();
        // Titles come in adapter order, so index 0 is the top card.
        for (int i = 0; i < cards.getCount(); i++) {
            titles.add(cards.getItem(i).getFeedItem().getVideo().getTitle());
        }
        return titles;
    }

    @Test
    public void theSplashOpensMainWithTheSeedsCategoriesAndVideosThenTheMineTab() throws Exception {
        MainActivity main = Splash.main();
        // The seed has 9 categories, so titles run from index 0, "Recommend", to index 8, "Baby".
        assertEquals(9, Splash.pages(main));
        ViewPager pager = (ViewPager) home(main).getView().findViewById(R.id.main_viewpager);
        assertEquals("Recommend", pager.getAdapter().getPageTitle(0));
        assertEquals("Baby", pager.getAdapter().getPageTitle(8));
        // The first page of a category holds 10 cards.
        Loop.until(() -> page(main, 0) != null && cards(page(main, 0)).getCount() == 10);
        assertEquals("Giggling twins", titles(cards(page(main, 0))).get(0));
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());

        // the mine tab shows in place of home, and the time spent on home goes to the statistics
        main.findViewById(R.id.main_tab_mine).performClick();
        assertTrue(main.getTab(MainActivity.MINE_FRAGMENT_INDEX) instanceof MineHomeFragment);
        assertTrue(home(main).isHidden() && main.findViewById(R.id.main_tab_mine).isSelected());
        // The tab change is written to the AcosEventModel table asynchronously, so the table is
        // polled until a main_tab_changed event for the home tab appears.
        Loop.until(() -> SQLite.select().from(AcosEventModel.class).where().queryList().stream()
                .anyMatch(e -> e.eventJson.contains("main_tab_changed") && e.eventJson.contains("\"tab\":\"home\"")));

        // the screen made again (a turn, a restored process) shows the mine tab alone
        Bundle state = new Bundle();
        // Saving the state and building a new activity from the same intent and that bundle
        // imitates a rotation or a restored process.
        main.onSaveInstanceState(state);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        assertTrue(again.findViewById(R.id.main_tab_mine).isSelected());
        assertTrue(again.getTab(MainActivity.HOME_FRAGMENT_INDEX).isHidden());
        assertTrue(!again.getTab(MainActivity.MINE_FRAGMENT_INDEX).isHidden());
    }

    @Test
    public void categoriesThatFailShowRetryAndLoadOnTap() throws Exception {
        // The server is stopped after the splash has chosen the next screen but before main asks
        // for its categories, so that request fails.
        Splash.returningUser(false);
        Intent next = Splash.started(Splash.launch()).get(0);
        StubServer.stop();
        MainActivity main = Splash.open(next);
        Tips tips = (Tips) home(main).getView().findViewById(R.id.main_tips);
        Loop.until(() -> tips.getCurrentTipType() == Tips.TipType.Retry);
        // While the categories have failed, the pager has no pages.
        assertEquals(0, Splash.pages(main));

        // Restarting the server lets the tap on the retry tip load all 9 categories.
        Splash.reset();
        tips.performClick();
        Loop.until(() -> Splash.pages(main) == 9);
    }

    private static OuterSquarePlayFragment player(MainActivity main) {
        // The floating player is a child fragment of the home tab, found by its tag.
        return (OuterSquarePlayFragment) home(main).getChildFragmentManager().findFragmentByTag("float_play_fragment_impl");
    }

    @Test
    public void aCategoryPlaysItsFirstCardLoadsMoreRefreshesAndPlaysInPlace() throws Exception {
        MainActivity main = Splash.main();
        Loop.until(() -> page(main, 0) != null && cards(page(main, 0)).getCount() == 10);
        BasePageFragmentV2 page = page(main, 0);
        OuterSquarePlayFragment player = player(main);
        // The category plays its first card by itself once loaded.
        Loop.until(player::isVideoPlaying);
        assertEquals(cards(page).getItem(0).getFeedItem().getVideo().getVideoId(), player.getCurrentPlayVideoId());
        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.player_square_widget_refresh_list_view);
        ListView rows = list.getRefreshableView();

        // load more: the last row comes into view and the list rests
        rows.setSelection(rows.getCount() - 2);
        Loop.runFor(100);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Loop.until(() -> cards(page).getCount() == 20);

        // a tap on the home tab shown refreshes the category from its first page; the first
        // refresh brings the hint that a pull refreshes too
        int lists = count("POST /kg/feed/list");
        main.findViewById(R.id.main_tab_home).performClick();
        Loop.until(() -> count("POST /kg/feed/list") == lists + 1);
        Loop.until(() -> cards(page).getCount() == 10);
        assertTrue(home(main).getView().findViewById(R.id.main_pull_down_tip).isShown());

        // a tap on a cover plays that video over it; a tap on the player opens its details
        rows.setSelection(0);
        Loop.until(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.square_play_cover_area) != null);
        rows.getChildAt(0).findViewById(R.id.square_play_cover_area).performClick();
        assertTrue(player.isVideoPlaying());
        String playing = player.getCurrentPlayVideoId();
        assertEquals(cards(page).getItem(0).getFeedItem().getVideo().getVideoId(), playing);
        ((android.view.ViewGroup) player.getView()).getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivityV2.class.getName(), details.getComponent().getClassName());
        assertEquals(playing, ((VideoModel) details.getSerializableExtra(PlayerActivityV2.EXTRA_VIDEO)).getVideoId());
    }

    @Test
    public void aCategoryShowsItsKeptPageNextTimeWithWhatTheUserDidToIt() throws Exception {
        MainActivity main = Splash.main();
        Loop.until(() -> page(main, 0) != null && cards(page(main, 0)).getCount() == 10);
        // The method reference fixes player(main) when Loop.until is called, so the wait is on
        // that player fragment.
        Loop.until(player(main)::isVideoPlaying);
        String liked = player(main).getCurrentPlayVideoId();
        ((android.view.ViewGroup) player(main).getView()).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PlayerActivityV2 details = Robolectric.buildActivity(PlayerActivityV2.class, intent).setup().get();
        // A filled-in user name shows that the details have loaded, so the tap that follows acts
        // on a loaded video.
        Loop.until(() -> ((TextView) details.findViewById(R.id.user_info_name_tx)).length() > 0); // the details are in
        details.findViewById(R.id.support_tx).performClick();

        // the next start, with the server out of reach, shows the page kept, liked
        StubServer.stop();
        MainActivity next = Splash.main();
        Loop.until(() -> page(next, 0) != null && cards(page(next, 0)).getCount() == 10);
        assertEquals(liked, cards(page(next, 0)).getItem(0).getFeedItem().getVideo().getVideoId());
        // An updown of 1 is the like made on the details screen, kept with the page.
        assertEquals(1, cards(page(next, 0)).getItem(0).getFeedItem().getRelation().getUpdown());
    }

    /**
     * Counts the exact matches of a method and path string in the stub server's request log.
     */
    private static int count(String request) {
        int n = 0;
        for (String r : Splash.server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
