package com.yixia.miaokan.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The channel feeds of the index tab (RecommendFragment and its eight channels). */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    public static int cards(RecommendFragment channel) {
        RecyclerView.Adapter adapter = channel.iRecyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount() - 4; // the list's header and footer rows
    }

    public static View card(RecommendFragment channel, int index, int id) {
        channel.iRecyclerView.scrollToPosition(index + 2);
        Loop.runFor(100);
        return channel.iRecyclerView.findViewHolderForAdapterPosition(index + 2).itemView.findViewById(id);
    }

    private static TextView textOf(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another channel's first page; on a card, like and follow reach the server and a tap opens the detail. */
    @Test
    public void channelCardLikesFollowsAndOpensDetail() throws Exception {
        main = new MainScreen();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.view(R.id.tl_2)).getChildAt(0);
        Loop.until(() -> tabs.getChildCount() == 9);
        main.tap(tabs.getChildAt(2)); // 搞笑
        RecommendFragment funny = (RecommendFragment) FragmentFactory.createFragment("funny");
        Loop.until(() -> cards(funny) == 3); // the seed's funny videos, newest first: v6 by u1

        TextView praise = (TextView) card(funny, 0, R.id.tvPraise);
        main.tap(praise);
        Loop.until(() -> YixiaState.get().liked(YixiaState.GUEST, "v6"));
        assertTrue(praise.isSelected());
        assertEquals("19", praise.getText().toString());

        main.tap(card(funny, 0, R.id.tvConcern));
        Loop.until(() -> YixiaState.get().follows(YixiaState.GUEST, "u1"));

        main.tap(card(funny, 0, R.id.llVideoContainer));
        assertTrue(main.activity.videoDetailIsShowing());
    }

    /** Load more brings the next pages up to the end; a pull then finds nothing newer and adds nothing. */
    @Test
    public void loadsMoreToTheEndAndRefreshAddsNothingOld() throws Exception {
        main = new MainScreen();
        RecommendFragment recommend = (RecommendFragment) FragmentFactory.createFragment("recommend");
        Loop.until(() -> cards(recommend) == 8);
        for (int expected : new int[]{16, 20}) {
            Loop.runFor(1000); // paging waits a second after a refresh
            recommend.iRecyclerView.scrollBy(0, 100000);
            Loop.until(() -> cards(recommend) == expected);
        }
        View footer = recommend.iRecyclerView.getLoadMoreFooterView();
        recommend.iRecyclerView.scrollBy(0, 100000);
        Loop.until(() -> footer.getVisibility() == View.VISIBLE && "没有更多了".equals(textOf(footer).getText().toString()));

        recommend.iRecyclerView.setRefreshing(true);
        Loop.until(() -> main.requests("/1/user/feed.json") == 5);
        Loop.runFor(500);
        assertEquals(20, cards(recommend));
    }

    /** A pull while the server is down keeps the cards and says the network failed. */
    @Test
    public void failedRefreshKeepsTheCards() throws Exception {
        main = new MainScreen();
        RecommendFragment recommend = (RecommendFragment) FragmentFactory.createFragment("recommend");
        Loop.until(() -> cards(recommend) == 8);
        StubServer.stop();
        Loop.runFor(1000);
        recommend.iRecyclerView.setRefreshing(true);
        String netError = main.activity.getString(R.string.net_error);
        Loop.until(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, cards(recommend));
    }
}
