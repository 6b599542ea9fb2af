/*
 * Drives CollectionActivity against StubServer. The server is reset and the test logs in as u1,
 * then checks that three favourites are listed. It enters edit mode, selects one row and deletes
 * it, and finally checks both the screen and the collection YixiaState holds for u1.
 */
package com.yixia.miaokan.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.miaokan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;
import stubserver.YixiaState;
import testutil.Loop;
import testutil.YixiaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** CollectionActivity, started by its explicit intent, lists the favourites and deletes one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CollectionActivityTest {
    /**
     * Assigned inside the test, and close() walks it through pause, stop and destroy after each
     * test.
     */
    private ActivityController<CollectionActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    @Test
    public void listsFavouritesAndDeletesTheChosenOne() throws Exception {
        // The server is reset before login, so both the listed favourites and the final collection
        // check start from its initial data.
        StubServer.start().reset();
        YixiaApp.login("u1");
        screen = YixiaApp.start(CollectionActivity.class);
        CollectionActivity favourites = screen.get();

        YixiaApp.shown(favourites, "Five-minute makeup");
        YixiaApp.shown(favourites, "Piano cover of a classic");
        YixiaApp.shown(favourites, "编辑").performClick();
        View row = YixiaApp.shown(favourites, "Office prank gone wrong");
        // The title text sits inside the row layout. Climbing parents until the next parent is the
        // RecyclerView yields the item view itself, which is the view that takes the selection
        // click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        YixiaApp.click(favourites, R.id.delete_btn);

        // The delete completes asynchronously, so the test waits for the title to leave the window
        // before reading server state. Afterwards u1's collection must hold exactly v9 and v12, in
        // that order.
        Loop.until(() -> YixiaApp.text(favourites.getWindow().getDecorView(), "Office prank gone wrong") == null);
        assertEquals(Arrays.asList("v9", "v12"), YixiaState.get().collected("u1"));
        // The 完成 label is gone after the delete, so the screen no longer shows its edit-mode
        // control.
        assertNull(YixiaApp.text(favourites.getWindow().getDecorView(), "完成"));
    }
}
