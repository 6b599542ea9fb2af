package com.kg.v1.eventbus;

import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testutil.KgProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start installs the default EventBus with the subscriber index
 * (PolyEventBusIndex); MainActivity subscribes through its entry, which must name methods
 * MainActivity holds, and an event posted reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusIndexTest {

    @Test
    public void postedEventReachesMainActivity() throws Exception {
        StubServer.start().reset();
        KgProcess.initData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(EventBus.getDefault().toString().contains("indexCount=1"));
        assertTrue(EventBus.getDefault().isRegistered(main));

        EventBus.getDefault().post(HomeTabTipEvent.RECOMMEND_PAGE);
        assertEquals(main.getString(R.string.kg_main_tab_refresh),
                ((TextView) main.findViewById(R.id.main_tab_home)).getText().toString());
    }
}
