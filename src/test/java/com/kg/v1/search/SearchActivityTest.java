/*
 * Robolectric tests of the search screen reached by tapping the main screen's search view. open()
 * builds MainActivity, waits for the search view, clicks it and takes the SearchActivity it
 * started; searchFor() types a word and fires the keyboard's search action. Result checks read the
 * visible texts of the result fragment through collect(), and history checks read the items of the
 * history list's adapter. Both are polled with Loop.until because answers from the stub server
 * arrive asynchronously. History lives in the SearchModel table, which the tests seed and inspect
 * directly.
 */
package com.kg.v1.search;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.card.view.SearchUserCardItemView;
import com.kg.v1.databases.model.SearchModel;
import com.kg.v1.user.UserSession;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.lanveto.player.R;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;
import testutil.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The search screen, opened from the main screen's search bar (IndexPager): results of a
 * seed word, the history kept in the database, deleting and clearing it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private StubServer server;
    private SearchActivity search;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        server.reset();
        KgProcess.initData();
        // The isInited guard keeps a later test from initializing the shared ImageLoader singleton
        // a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    /** The search screen, opened from the main screen's search bar. */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polling until the view exists keeps the click from landing on null if the view is added
        // after setup.
        Loop.until(() -> main.findViewById(R.id.index_search) != null);
        main.findViewById(R.id.index_search).performClick();
        search = Screens.next(main, SearchActivity.class);
    }

    private void searchFor(String word) {
        EditText input = search.findViewById(R.id.title_search_input_et);
        input.setText(word);
        // IME_ACTION_SEARCH goes to the field's editor-action listener, just as pressing the
        // keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Walks the fragment found by tag depth first, so texts come in view order; a null fragment
     * view gives an empty list.
     */
    private List<String> texts(String fragmentTag) {
        List<String> texts = new ArrayList<>();
        collect(search.getSupportFragmentManager().findFragmentByTag(fragmentTag).getView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view stops the walk for its whole subtree, so texts inside hidden
        // containers are not counted.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Any TextView subclass, such as EditText or Button, is taken as text, and its
            // children are never visited.
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private List<String> history() {
        ListView list = search.findViewById(R.id.search_key_history_list_view);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to String, so the history adapter must hold the keywords themselves.
            keys.add((String) list.getAdapter().getItem(i));
        }
        return keys;
    }

    @Test
    public void searchShowsUsersAndVideosAndKeepsTheWord() {
        open();
        searchFor("lin");
        Loop.until(() -> texts("SearchActivity_searchResult").containsAll(Arrays.asList("Lin Xiao", "Giggling twins")));

        search.findViewById(R.id.title_back_img).performClick();
        // In this test the word is expected in history only after the back button leaves the
        // results.
        Loop.until(() -> history().equals(Arrays.asList("lin")));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_clear_tx).getVisibility());
    }

    @Test
    public void aUserInTheResultsIsFollowed() {
        UserSession.getInstance().logout(); // a guest, whoever an earlier test signed in
        open();
        searchFor("lin");
        Loop.until(() -> texts("SearchActivity_searchResult").contains("Lin Xiao"));

        // find() returns the first user row in depth-first order; its right_ly view is the control
        // clicked to follow.
        SearchUserCardItemView row = find(search.getSupportFragmentManager().findFragmentByTag("SearchActivity_searchResult").getView());
        row.findViewById(R.id.right_ly).performClick();
        // Follows recorded by the stub are matched by the suffix ">u1", so any follower of user u1
        // counts.
        Loop.until(() -> KgState.get().follows.stream().anyMatch(f -> f.endsWith(">u1")));
    }

    private static SearchUserCardItemView find(View view) {
        if (view instanceof SearchUserCardItemView) {
            return (SearchUserCardItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchUserCardItemView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void historyShowsTheLastFiveAndIsDeletedOneByOneOrAll() {
        // Six words are saved in order; the list shows the five newest, newest first, so "one"
        // stays out until a word is deleted.
        for (String word : Arrays.asList("one", "two", "three", "four", "five", "six")) {
            SearchModel model = new SearchModel();
            model.setKeyWord(word);
            model.save();
        }
        open();
        Loop.until(() -> history().equals(Arrays.asList("six", "five", "four", "three", "two")));

        ListView list = search.findViewById(R.id.search_key_history_list_view);
        // getView with a null convertView builds a fresh row; clicking its clear icon deletes the
        // word at position 0, "six", and the list then shows the next five, bringing "one" back.
        list.getAdapter().getView(0, null, list).findViewById(R.id.search_item_clear_img).performClick();
        Loop.until(() -> history().equals(Arrays.asList("five", "four", "three", "two", "one")));

        search.findViewById(R.id.search_clear_tx).performClick();
        Loop.until(() -> history().isEmpty());
        assertEquals(View.GONE, search.findViewById(R.id.search_clear_tx).getVisibility());
        // Clearing must empty the table too, not only the list on screen.
        assertTrue(SQLite.select().from(SearchModel.class).where().queryList().isEmpty());
    }

    @Test
    public void blankWordIsNotSearchedAndAWordWithoutHitsSaysSo() {
        open();
        searchFor("   ");
        // No answer is awaited for a blank word, so the loop runs for 300 ms and then the stub's
        // request log is checked for the result path.
        Loop.runFor(300);
        assertFalse(server.requests().toString().contains("/kg/search/result"));

        searchFor("zzz");
        // The no-hit tip is read from resources, so the check follows that string in any locale.
        Loop.until(() -> texts("SearchActivity_searchResult").contains(search.getString(R.string.tip_cannot_find_releated_video)));
    }
}
