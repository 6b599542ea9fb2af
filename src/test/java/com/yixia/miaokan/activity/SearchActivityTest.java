package com.yixia.miaokan.activity;

import android.view.View;
import android.widget.EditText;

import com.yixia.miaokan.R;
import com.yixia.miaokan.utils.SearchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.YixiaState;
import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job Y9: search from the index tab: suggestions, results (videos, then users), follow, history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchActivityTest {

    @Test
    public void suggestsSearchesFollowsAndKeepsHistory() throws Exception {
        YixiaApp.server();
        SearchActivity search = YixiaApp.open(YixiaApp.main(0), R.id.search);

        ((EditText) search.findViewById(R.id.search_edit)).setText("chen");
        YixiaApp.shown(search, "Chen Mo");
        YixiaApp.click(search, R.id.right_btn);

        YixiaApp.shown(search, "Skateboard tricks");
        View user = (View) YixiaApp.shown(search, "0人已经关注").getParent();
        user.findViewById(R.id.attend_btn).performClick();
        Loop.until(() -> YixiaState.get().follows(YixiaState.GUEST, "u3"));
        assertEquals("chen", SearchUtils.getSearchList().get(0).text);
    }

    @Test
    public void emptyKeyIsNotSearched() throws Exception {
        StubServer server = YixiaApp.server();
        SearchActivity search = YixiaApp.open(YixiaApp.main(0), R.id.search);

        ((EditText) search.findViewById(R.id.search_edit)).setText("   ");
        YixiaApp.click(search, R.id.right_btn);

        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("GET /1/search/fulltext.json"));
    }
}
