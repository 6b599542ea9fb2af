/*
 * Tests search as opened from the main screen against the stub server. Typing a key brings up
 * suggestions, and submitting shows video and user results. Following a user is confirmed in the
 * server state, and the key is stored first in the local search history. A second test submits a
 * whitespace-only key and checks that no full-text request reaches the server.
 */
package com.yixia.miaokan.activity;

import android.view.View;
import android.widget.EditText;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.R;
import com.yixia.miaokan.utils.SearchUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.YixiaState;
import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertEquals;

/** Search from the index tab: suggestions, results (videos, then users), follow, history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchActivityTest {
    private MainScreen main;

    @After
    public void close() {
        main.close();
    }

    @Test
    public void suggestsSearchesFollowsAndKeepsHistory() throws Exception {
        main = new MainScreen();
        SearchActivity search = YixiaApp.open(main.activity, R.id.search);

        ((EditText) search.findViewById(R.id.search_edit)).setText("chen");
        YixiaApp.shown(search, "Chen Mo");
        // The right button submits the typed key as a full search.
        YixiaApp.click(search, R.id.right_btn);

        YixiaApp.shown(search, "Skateboard tricks");
        // The follower-count text sits in the user's result row, and its parent is searched for
        // that row's follow button.
        View user = (View) YixiaApp.shown(search, "0人已经关注").getParent();
        user.findViewById(R.id.attend_btn).performClick();
        Loop.until(() -> YixiaState.get().follows(YixiaState.GUEST, "u3"));
        // Index 0 of the stored history is expected to be the key just searched.
        assertEquals("chen", SearchUtils.getSearchList().get(0).text);
    }

    @Test
    public void emptyKeyIsNotSearched() throws Exception {
        main = new MainScreen();
        SearchActivity search = YixiaApp.open(main.activity, R.id.search);

        ((EditText) search.findViewById(R.id.search_edit)).setText("   ");
        YixiaApp.click(search, R.id.right_btn);

        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Zero recorded requests to the full-text path shows that the refusal happens before any
        // network call.
        assertEquals(0, main.requests("/1/search/fulltext.json"));
    }
}
