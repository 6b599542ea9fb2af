/*
 * Drives the follow guide with Robolectric against the stub server. It opens the guide, waits for
 * the user groups to load, and toggles one user's add icon on, off and on. It then taps follow and
 * checks three outcomes: the guide closes, an UpdateFollow event names the user, and the stub
 * server records the follow. EventBus is listened to only around the follow tap.
 */
package com.kg.v1;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevik.simpleplayer.PlayerApplication;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.pulltorefresh.PullToRefreshListView;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The follow guide lists users in groups; the picked ones are followed and the guide closes. */
@RunWith(RobolectricTestRunner.class)
public class GuideWithFollowActivityTest {

    /**
     * Collects every UpdateFollow posted on EventBus, in order, while registered.
     */
    public static class Follows {
        final List<UpdateFollow> events = new ArrayList<>();

        @Subscribe
        public void on(UpdateFollow event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A started and reset stub server gives each run the same seeded users and groups.
        StubServer.start().reset();
        KgProcess.initData();
        // ImageLoader is a process-wide singleton, so it is set up only when it has not been
        // already.
        if (!ImageLoader.getInstance().isInitialized()) {
            PlayerApplication.intImageLoader(); // as the splash does at start
        }
    }

    @Test
    public void thePickedUsersAreFollowed() {
        // setup() takes the activity through create, start and resume, so the step fragment is
        // attached.
        GuideWithFollowActivity guide = Robolectric.buildActivity(GuideWithFollowActivity.class).setup().get();
        GuideWithFollowActivity.GuideStep2Fragment step = (GuideWithFollowActivity.GuideStep2Fragment)
                guide.getSupportFragmentManager().findFragmentByTag("GuideWithFollowActivity");
        ListView list = ((PullToRefreshListView) step.getView().findViewById(R.id.list_view)).getRefreshableView();
        // Users load from the stub server after the screen is up, so the test waits until the
        // first row exists and holds an add icon.
        Loop.until(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.add_follow_img) != null);
        assertEquals("scene", ((TextView) list.getChildAt(0).findViewById(R.id.tv_follow_category_column1)).getText().toString());
        TextView follow = (TextView) step.getView().findViewById(R.id.select_follower_txt);
        // With no user picked, the follow button is off.
        assertFalse(follow.isEnabled());

        // a tap on a user's add icon picks the user, a second tap drops them, a third picks again
        View add = list.getChildAt(0).findViewById(R.id.add_follow_img);
        // Climbs from the icon through its parents to the CardItemView that holds the row's data
        // item.
        View cell = add;
        while (!(cell instanceof CardItemView)) {
            cell = (View) cell.getParent();
        }
        CardDataItem user = ((CardItemView) cell).getCardDataItem();
        // Before any pick, the row's follow text is the kg_follow_count string filled with "0".
        assertEquals(guide.getString(R.string.kg_follow_count, "0"), ((TextView) cell.findViewById(R.id.follow_txt)).getText().toString());
        add.performClick();
        assertTrue(follow.isEnabled() && user.isChecked());
        list.getChildAt(0).findViewById(R.id.add_follow_img).performClick();
        // After the second tap, the user is unchecked and the button is off again, since no one is
        // picked.
        assertFalse(follow.isEnabled() || user.isChecked());
        list.getChildAt(0).findViewById(R.id.add_follow_img).performClick();
        assertTrue(follow.isEnabled());
        Follows follows = new Follows();
        // Registering before the tap makes sure the event posted by the follow is not missed.
        EventBus.getDefault().register(follows);
        follow.performClick();
        // The guide finishes at once, but the follow request completes later, so the test waits
        // for its event.
        assertTrue(guide.isFinishing());
        Loop.until(() -> !follows.events.isEmpty());
        // Unregistering keeps this collector from receiving events in later tests.
        EventBus.getDefault().unregister(follows);
        assertEquals(user.getUser().getUserId(), follows.events.get(0).uids.get(0));
        // The stub server keeps follows as strings ending in ">" and the followed user's id, so
        // the suffix identifies this user.
        assertTrue(KgState.get().follows.stream().anyMatch(f -> f.endsWith(">" + user.getUser().getUserId())));
    }
}
